// Stand-in for the AdView (kuaiyou) SDK (com.kuaiyou.loader.loaderInterface, outside ad SDK): video callbacks.
package com.kuaiyou.loader.loaderInterface;

public interface AdViewVideoListener {
    void onVideoClosed();

    void onFailedReceivedVideo(String error);

    void onPlayedError(String error);

    void onVideoFinished();

    void onVideoStartPlayed();

    void onReceivedVideo(String video);

    void onVideoReady();
}
