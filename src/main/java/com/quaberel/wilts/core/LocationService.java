package com.quaberel.wilts.core;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.quaberel.wilts.App;
import com.quaberel.wilts.dataClasses.CommonResponse;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Foreground service that sends each location with the user's token to the server; what can't be sent
 * is kept until syncOffline.
 */
public class LocationService extends Service implements LocationListener {
    /**
     * Set only after the foreground start and the location request succeed, and cleared on every
     * stop path; start reads it.
     */
    public static boolean isRunning = false;
    /** What the service did, oldest first; Logs shows it. */
    public static final List<String> log = new CopyOnWriteArrayList<>();

    private static final String EXTRA_TOKEN = "token";
    private static final String ACTION_STOP = "com.quaberel.wilts.STOP_LOCATION_SERVICE";
    /**
     * Holds a JSON array of the unsent request bodies.
     */
    private static final String OFFLINE_SPREF_KEY = "offline_locations";
    private static final String UPLOAD_URL = "https://map.tracker-app.example/api/location.php";

    private String token;

    /** Starts tracking for the user token; with restart a running service takes the new token too. */
    public static void start(Context context, String token, boolean restart) {
        // Without restart, a running service keeps its current token; with restart, the intent
        // reaches onStartCommand and replaces it.
        if (isRunning && !restart) return;
        ContextCompat.startForegroundService(context, new Intent(context, LocationService.class).putExtra(EXTRA_TOKEN, token));
    }

    public static void stop(Activity activity) {
        // Cleared before stopService, so a start that follows at once is not skipped.
        isRunning = false;
        activity.stopService(new Intent(activity, LocationService.class));
    }

    /** Sends the kept locations again; those that reach the server are no longer kept. */
    public static void syncOffline(Context context, Activity activity) {
        // Each body is posted exactly as first built, so it keeps its original time and token.
        for (String body : kept(context)) {
            send(new Global(activity, context), body, true);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The notification's Stop action comes back here as an intent carrying ACTION_STOP.
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            isRunning = false;
            addLog("Service stopped from the notification");
            stopSelf();
            return START_NOT_STICKY;
        }
        // A start without the extra keeps the token already held.
        if (intent != null && intent.getStringExtra(EXTRA_TOKEN) != null) {
            token = intent.getStringExtra(EXTRA_TOKEN);
        }
        PendingIntent stop = PendingIntent.getService(this, 0,
                new Intent(this, LocationService.class).setAction(ACTION_STOP), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(this, App.NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentTitle("Wilts is sharing your location")
                .setOngoing(true)
                .addAction(0, "Stop", stop)
                .build();
        try {
            // This must run soon after startForegroundService, or the system stops the app.
            startForeground(1, notification);
            getSystemService(LocationManager.class)
                    .requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, this, Looper.getMainLooper());
            isRunning = true;
            addLog("Service started");
        } catch (SecurityException e) {
            addLog("Location permission missing: " + e.getMessage());
            stopSelf();
        }
        // If the system kills and restarts the service, the token intent is redelivered.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        addLog("Location " + location.getLatitude() + ", " + location.getLongitude());
        // Only the token needs encoding, since the doubles and the long time print as digits,
        // sign, dot or exponent. The body string is also the key that keep removes.
        send(new Global(null, this), "token=" + Global.makeUrlSafe(token) + "&lat=" + location.getLatitude()
                + "&lon=" + location.getLongitude() + "&time=" + location.getTime(), false);
    }

    @Override
    public void onDestroy() {
        // Without this, the location manager would keep calling a destroyed service.
        getSystemService(LocationManager.class).removeUpdates(this);
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * With offline set, a failure leaves the body where it is instead of adding a duplicate, and
     * any answer under 400 removes it.
     */
    private static void send(Global global, String body, boolean offline) {
        Context context = global.getContext();
        new Net(global, netResponse -> {
            if (!netResponse.success) {
                if (!offline) keep(context, body, true);
                addLog((offline ? "Offline location still not sent: " : "Location kept offline: ") + netResponse.errorMessage);
                return;
            }
            if (offline) keep(context, body, false);
            CommonResponse result = Global.gson.fromJson(netResponse.data, CommonResponse.class);
            addLog(result.isSuccess() ? (offline ? "Offline location sent" : "Location sent")
                    : "Location refused: " + result.getMessage());
        }).post(UPLOAD_URL, body);
    }

    /**
     * Synchronized on the class together with keep, so keep's read-modify-write does not
     * interleave with another thread's.
     */
    private static synchronized List<String> kept(Context context) {
        String json = Global.getSharedValue(context, OFFLINE_SPREF_KEY);
        return json == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(Global.gson.fromJson(json, String[].class)));
    }

    private static synchronized void keep(Context context, String body, boolean add) {
        List<String> kept = kept(context);
        // remove drops only the first equal body, so two identical bodies need two successful
        // resends.
        if (add) kept.add(body); else kept.remove(body);
        Global.saveSharedValue(context, OFFLINE_SPREF_KEY, Global.gson.toJson(kept));
    }

    private static void addLog(String message) {
        Global.log(message);
        // Each entry is a date-time line followed by the message.
        log.add(DateFormat.getDateTimeInstance().format(new Date()) + "\n" + message);
    }
}
