// Stand-in for the Youdao ad SDK's com.youdao.sdk.nativeads.RequestParameters (outside SDK, not in Maven Central).
package com.youdao.sdk.nativeads;

import android.location.Location;

public class RequestParameters {
    private RequestParameters(Builder builder) {
    }

    public static class Builder {
        public Builder location(Location location) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
