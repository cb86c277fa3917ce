// Stand-in for the Mobvista SDK (com.mobvista.msdk.out.MobVistaSDKFactory, outside ad SDK): the one SDK instance.
package com.mobvista.msdk.out;

import com.mobvista.msdk.MobVistaSDK;

public class MobVistaSDKFactory {
    private static MobVistaSDK sSdk = null;

    public static synchronized MobVistaSDK getMobVistaSDK() {
        if (sSdk == null) {
            sSdk = new MobVistaSDK();
        }
        return sSdk;
    }
}
