// Stand-in for the Toutiao (Pangle) ad SDK, repackaged as com.drarelin.ttsdk.openadsdk (outside SDK, not on Maven Central):
// progress of an app-download ad (the stand-in serves no download ads, so nothing calls it).
package com.drarelin.ttsdk.openadsdk;

public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
