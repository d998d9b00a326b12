package com.quaberel.wilts.core;

/**
 * The licence file that Home fetches on every launch, filled by Gson.
 */
public class License {
    /**
     * Gson leaves this false when the file lacks the field.
     */
    private boolean enable;
    private String message;

    public boolean isEnable() {
        return enable;
    }

    public String getMessage() {
        return message;
    }
}
