// Stand-in for the Youdao ad SDK's com.youdao.sdk.nativeads.RequestParameters (outside SDK, not in Maven Central).
package com.youdao.sdk.nativeads;

import android.location.Location;

public class RequestParameters {
    private final Location location;

    private RequestParameters(Builder builder) {
        this.location = builder.location;
    }

    public static class Builder {
        private Location location;

        public Builder location(Location location) {
            this.location = location;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
