/*
 * Declares an empty activity that takes all its behaviour from Umeng's WBShareCallBackActivity.
 */
package com.drarelin.base;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
