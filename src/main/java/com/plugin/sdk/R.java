package com.plugin.sdk;

public final class R {

    public static final class drawable {
        public static final int ad_logo=2131099731;
        public static final int ad_name=2131099732;
        public static final int adclose1;
        public static final int adclose2;

        public static final int background_button=2131099752;

        public static final int background_circle=2131099753;

        public static final int btn_back=2131099755;
        public static final int btn_gdt_full_close=2131099759;//interstialad
        public static final int cy1_close=2131099766;
        public static final int gdt_banner_download=2131099769;//bannerad
        public static final int gdt_banner_search=2131099770;
        public static final int gdt_full_bg=2131099771;
        public static final int gdt_full_border=2131099772;
        public static final int gdt_full_chengyu1=2131099773;

        static {
            adclose1=2131099733;
            adclose2=2131099734;
        }

        private drawable() {}
    }


    public static final class id {
        public static final int img_ad_name=2131165450;

        public static final int img_ad_logo=2131165449;

        public static final int btn_close=2131165313;

        public static final int app_icon=2131165255;

        public static final int app_logo=2131165256;

        public static final int tv_title;

        public static final int web_view;


        //interstitialad
        public static final int img_banner=2131165452;

        public static final int img_poster=2131165459;

        public static final int img_di=2131165455;

        public static final int img_border=2131165454;

        //bannerad
        public static final int img_background=2131165451;

        public static final int text_name=2131165701;

        public static final int text_desc=2131165699;

        public static final int img_banner_bg=2131165453;

        public static final int img_download=2131165456;

        public static final int btn_banner=2131165310;

        //splashad
        public static final int splash_container=2131165675;

        public static final int btn_back=2131165309;

        public static final int skip_view=2131165672;

        static {
            tv_title = 2131165829;

            web_view = 2131166015;
        }

        private id() {}
    }

    public static final class layout {
        public static final int gdt_full=2131296317;
        public static final int gdt_banner=2131296316;
        public static final int gdt_splash=2131296318;

        public static final int activity_web_view;
        public static final int onelistfull=2131296397;

        static{
            activity_web_view=2131296297;
        }

        private layout() {}
    }

    private R() {}
}
