package com.torrobex.sdk.config;

public class SdkConfig {
    /** The lowest core version (I2WSDKAPI.getVersion) this bridge works with. */
    public static int minCoreVersion = 1;
}
