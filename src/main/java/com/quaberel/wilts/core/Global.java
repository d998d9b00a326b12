package com.quaberel.wilts.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The activity and context a screen works with, and the helpers the whole app shares.
 */
public class Global {
    /**
     * One shared instance; Gson can be used from several threads at once, which the Net workers
     * rely on.
     */
    public static final Gson gson = new Gson();
    /**
     * Every key of the app lives in this one preferences file.
     */
    private static final String SHARED_PREFERENCES = "wilts";

    private final Activity activity;
    private final Context context;

    public Global(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }

    public static void log(String message) {
        Log.d("WILT_LOGS", message);
    }

    /**
     * Null encodes as the empty string, and a space becomes '+', as form bodies expect; e.g. "a
     * b&c" gives "a+b%26c".
     */
    public static String makeUrlSafe(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }

    /** A null value removes the key. */
    public static void saveSharedValue(Context context, String key, String value) {
        // apply writes to disk asynchronously, but a getSharedValue that follows in this process
        // already sees the new value.
        context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getSharedValue(Context context, String key) {
        return context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE).getString(key, null);
    }

    /** Starts the launcher activity in a fresh task and finishes this one; safe from any thread. */
    public void restartApp() {
        new Handler(Looper.getMainLooper()).post(() -> {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // CLEAR_TASK drops every activity of the old task, so no earlier screen stays on the
            // back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            // activity is null when Global was built from a service or a bare context.
            if (activity != null) activity.finish();
        });
    }

    /** Shows a snackbar on the view; may be called from any thread. */
    public void toast(View view, String message, int duration) {
        view.post(() -> Snackbar.make(view, message, duration).show());
    }
}
