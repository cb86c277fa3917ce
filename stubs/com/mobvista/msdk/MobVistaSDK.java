// Stand-in for the Mobvista SDK (com.mobvista.msdk.MobVistaSDK, outside ad SDK): builds the app id/key map and
// keeps it once init is called; the ad handlers refuse to load before that.
package com.mobvista.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobVistaSDK {
    private Map<String, String> mConfig = null;

    public Map<String, String> getMVConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", appId);
        map.put("appkey", appKey);
        return map;
    }

    public void init(Map<String, String> config, Context context) {
        mConfig = config;
    }

    public boolean isInitialized() {
        return mConfig != null && mConfig.get("appid") != null && !mConfig.get("appid").isEmpty();
    }
}
