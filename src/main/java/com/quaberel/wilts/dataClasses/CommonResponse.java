package com.quaberel.wilts.dataClasses;

/**
 * The server's answer to a request that returns no data.
 */
public class CommonResponse {
    /**
     * Gson leaves this false when the body lacks it, so a missing field reads as a refusal.
     */
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
