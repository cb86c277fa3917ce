// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.AppActivity, outside ad SDK): ignores the landing page's
// action bar theme.
package com.baidu.mobads;

public class AppActivity {
    public enum ActionBarColorTheme {
        ACTION_BAR_WHITE_THEME
    }

    public static void setActionBarColorTheme(ActionBarColorTheme theme) {
    }
}
