package com.quaberel.wilts;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.quaberel.wilts.core.Global;
import com.quaberel.wilts.core.Net;
import com.quaberel.wilts.core.NotificationService;
import com.quaberel.wilts.dataClasses.CommonResponse;

/**
 * Application subclass, so its onCreate runs once per process before any activity or service of
 * the app starts.
 */
public class App extends Application {
    public static final String NOTIFICATION_CHANNEL_ID = "wilts_location_service_channel";


    @Override
    public void onCreate() {
        super.onCreate();
        // The channel is created first so that any notification posted later under
        // NOTIFICATION_CHANNEL_ID already has a channel to go to on API 26 and up.
        createNotificationChannel(); // Create the notification channel



        FirebaseApp.initializeApp(this); // Initialize Firebase
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // On failure nothing is stored, so syncFCMtoken finds no token and skips
                        // the upload until a later start succeeds.
                        if (task.isSuccessful()) {
                            String token = task.getResult();
                            // The token is only cached locally here; it reaches the server later
                            // through syncFCMtoken once a user token is known.
                            Global.saveSharedValue(App.this, NotificationService.FCM_TOKEN_SPREF_KEY, token);
                        }
                    }
                });

        // Subscribe to the topic
        FirebaseMessaging.getInstance().subscribeToTopic(NotificationService.FCM_ALL_TOPIC_KEY)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Log.d("WILT_LOGS", "Subscribed to topic: all");
                    } else {
                        Log.e("WILT_LOGS", "Failed to subscribe to topic.");
                    }
                });
    }

    /**
     * Re-creating a channel with the same ID is harmless, so calling this on every start is fine;
     * the name and description shown to the user can change, but the importance cannot once the
     * channel exists.
     */
    private void createNotificationChannel() {
        // Only create a notification channel if the API level is 26 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "Wilts Service Channel"; // User-visible channel name
            String channelDescription = "Wilts channel for location service notifications"; // User-visible channel description
            int importance = NotificationManager.IMPORTANCE_DEFAULT; // Importance level

            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
            channel.setDescription(channelDescription);

            // Register the channel with the system
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Sends the cached FCM token with the user's token. When no FCM token has been cached yet
     * (null or empty), it does nothing and makes no request.
     */
    public static void syncFCMtoken(Global global, String userToken) {
        String token = Global.getSharedValue(global.getContext(), NotificationService.FCM_TOKEN_SPREF_KEY);
        if(token != null && !token.isEmpty())
        {
            new Net(global, netResponse -> {
                if (netResponse.success) {
                    // Only the network result is checked; a body that gson cannot map to
                    // CommonResponse would throw inside this callback.
                    CommonResponse result = Global.gson.fromJson(netResponse.data, CommonResponse.class);

                    if(!result.isSuccess()) {
                        Global.log("FCM token sync failed: " + result.getMessage());
                    }
                    else {
                        Global.log("FCM token sync successful");
                    }
                }
                else {
                    Global.log("FCM token sync failed: " + netResponse.errorMessage);
                }
            }).post("https://map.tracker-app.example/api/syncFcm.php", "token=" +
                    Global.makeUrlSafe(userToken) + "&fcm_token=" +
                    Global.makeUrlSafe(token));
        }

    }

}
