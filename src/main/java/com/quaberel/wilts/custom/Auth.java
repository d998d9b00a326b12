package com.quaberel.wilts.custom;

import android.content.Intent;

import com.quaberel.wilts.Login;
import com.quaberel.wilts.core.Global;
import com.quaberel.wilts.core.LocationService;
import com.quaberel.wilts.dataClasses.User;

/**
 * The signed-in user, kept as JSON in the app's shared preferences.
 */
public class Auth {
    private static final String USER_SPREF_KEY = "user";
    private final Global global;

    public Auth(Global global) {
        this.global = global;
    }

    public User getUser() {
        // Null when nobody is signed in.
        String json = Global.getSharedValue(global.getContext(), USER_SPREF_KEY);
        return json == null ? null : Global.gson.fromJson(json, User.class);
    }

    public boolean isLoggedIn() {
        return getUser() != null;
    }

    public void setUser(User user) {
        // A null user removes the key, which makes isLoggedIn false.
        Global.saveSharedValue(global.getContext(), USER_SPREF_KEY, user == null ? null : Global.gson.toJson(user));
    }

    /** Clears the user, stops the location service and goes back to Login in a new task. */
    public void logout() {
        // Cleared first, so the new task finds no user.
        setUser(null);
        LocationService.stop(global.getActivity());
        Intent intent = new Intent(global.getContext(), Login.class);
        // CLEAR_TASK removes the signed-in screens from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        global.getContext().startActivity(intent);
    }
}
