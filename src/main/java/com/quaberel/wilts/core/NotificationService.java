package com.quaberel.wilts.core;

/**
 * Keys of the Firebase Cloud Messaging set-up done in App.
 */
public final class NotificationService {
    /** Shared-preferences key under which App caches the device's FCM token. */
    public static final String FCM_TOKEN_SPREF_KEY = "fcm_token";
    /** The topic every install subscribes to. */
    public static final String FCM_ALL_TOPIC_KEY = "all";

    /**
     * Holds constants only, so it cannot be instantiated.
     */
    private NotificationService() {
    }
}
