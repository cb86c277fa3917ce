// Stand-in for the Baidu Mobads SDK (com.baidu.mobads, outside ad SDK): the ad sizes its callers pass.
package com.baidu.mobads;

public enum AdSize {
    Banner,
    InterstitialForVideoPausePlay
}
