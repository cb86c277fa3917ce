// Stand-in for the Toutiao (Pangle) ad SDK, repackaged as com.drarelin.ttsdk.openadsdk (outside SDK, not on Maven Central):
// the request parameters of one ad load.
package com.drarelin.ttsdk.openadsdk;

public class AdSlot {
    private String mCodeId;
    private int mImgAcceptedWidth;
    private int mImgAcceptedHeight;
    private int mNativeAdType;
    private int mAdCount = 1;
    private String mRewardName;
    private int mRewardAmount;

    private AdSlot() {
    }

    public String getCodeId() {
        return mCodeId;
    }

    public int getImgAcceptedWidth() {
        return mImgAcceptedWidth;
    }

    public int getImgAcceptedHeight() {
        return mImgAcceptedHeight;
    }

    public int getNativeAdType() {
        return mNativeAdType;
    }

    public int getAdCount() {
        return mAdCount;
    }

    public String getRewardName() {
        return mRewardName;
    }

    public int getRewardAmount() {
        return mRewardAmount;
    }

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.mCodeId = codeId;
            return this;
        }

        /**
         * This stub drops the flag, unlike the Pangle SDK, whose AdSlot keeps it for the request.
         */
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            mSlot.mImgAcceptedWidth = width;
            mSlot.mImgAcceptedHeight = height;
            return this;
        }

        /** 1: banner, 2: interstitial. A native load without it is refused. */
        public Builder setNativeAdType(int type) {
            mSlot.mNativeAdType = type;
            return this;
        }

        public Builder setAdCount(int count) {
            mSlot.mAdCount = count;
            return this;
        }

        public Builder setRewardName(String name) {
            mSlot.mRewardName = name;
            return this;
        }

        public Builder setRewardAmount(int amount) {
            mSlot.mRewardAmount = amount;
            return this;
        }

        /**
         * This stub drops the orientation too, while the Pangle SDK's AdSlot stores it.
         */
        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
