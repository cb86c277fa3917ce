// Stand-in for the InMobi SDK (com.inmobi.ads.InMobiAdRequestStatus, outside ad SDK): the reason a load failed.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    /**
     * Only REQUEST_INVALID exists here; the InMobi SDK's StatusCode also has codes such as NO_FILL
     * and NETWORK_UNREACHABLE.
     */
    public enum StatusCode {
        REQUEST_INVALID
    }

    private final StatusCode mCode;
    private final String mMessage;

    public InMobiAdRequestStatus(StatusCode code, String message) {
        mCode = code;
        mMessage = message;
    }

    public StatusCode getStatusCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    static InMobiAdRequestStatus check(long placementId) {
        if (!com.inmobi.sdk.InMobiSdk.isInitialized()) {
            return new InMobiAdRequestStatus(StatusCode.REQUEST_INVALID, "SDK not initialized");
        }
        if (placementId <= 0) {
            return new InMobiAdRequestStatus(StatusCode.REQUEST_INVALID, "invalid placement id " + placementId);
        }
        return null;
    }
}
