package com.quaberel.wilts.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime permissions location tracking needs: location, and on Android 13 and up the
 * notification that lets the user stop the service.
 */
public class PermissionsHelper {
    public interface Callback {
        void onResult(boolean areAllPermissionsGranted);
    }

    public static void checkPermissions(Activity activity, Callback callback) {
        // Synchronous: the callback runs before checkPermissions returns.
        callback.onResult(missingPermissions(activity).length == 0);
    }

    public static String[] missingPermissions(Activity activity) {
        List<String> needed = new ArrayList<>(List.of(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION));
        // POST_NOTIFICATIONS exists only from Android 13 (TIRAMISU); before that, notifications
        // need no grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            needed.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        // Only the permissions still missing remain, so an empty array means everything is
        // granted.
        needed.removeIf(permission -> ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
        return needed.toArray(new String[0]);
    }
}
