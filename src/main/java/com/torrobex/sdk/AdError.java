package com.torrobex.sdk;

public class AdError {
    /** The core is not loaded (no downloaded SDK core, or not yet). */
    public static final AdError SDK_INIT_NOT_READY_ERROR = new AdError("SDK core not ready");

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
