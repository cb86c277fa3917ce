package com.drarelin.base.plugin;

/**
 * A pay request handed to a social SDK plugin (XXSocialSdkInterface.wxsendReq).
 */
public class XXPay {
}
