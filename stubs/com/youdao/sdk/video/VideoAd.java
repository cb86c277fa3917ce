// Stand-in for the Youdao ad SDK's com.youdao.sdk.video.VideoAd (outside SDK, not in Maven Central): the loaded video.
package com.youdao.sdk.video;

public class VideoAd {
}
