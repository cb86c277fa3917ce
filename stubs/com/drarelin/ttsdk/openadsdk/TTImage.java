// Stand-in for the Toutiao (Pangle) ad SDK, repackaged as com.drarelin.ttsdk.openadsdk (outside SDK, not on Maven Central):
// one picture of an ad: a local file path with its size.
package com.drarelin.ttsdk.openadsdk;

import java.io.File;

public class TTImage {
    private final int mWidth;
    private final int mHeight;
    private final String mImageUrl;

    public TTImage(int width, int height, String url) {
        mWidth = width;
        mHeight = height;
        mImageUrl = url;
    }

    public int getWidth() {
        return mWidth;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public boolean isValid() {
        return mImageUrl != null && mWidth > 0 && mHeight > 0 && new File(mImageUrl).isFile();
    }
}
