package com.drarelin.lib.wxapi;

import android.app.Activity;

/** The WeChat pay result screen a game ships under its package; isSupposeWechatPay looks it up. */
public class WXPayEntryActivity extends Activity {
}
