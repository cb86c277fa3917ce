// Stand-in for the Umeng social SDK's Weibo share callback screen (com.umeng.socialize.media.WBShareCallBackActivity):
// a plain Activity that closes itself, as there is no Weibo app to answer it.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
