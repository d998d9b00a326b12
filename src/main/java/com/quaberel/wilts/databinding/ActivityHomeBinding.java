package com.quaberel.wilts.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.quaberel.wilts.R;

/** Hand-written view binding, as the Android build would generate it. */
public final class ActivityHomeBinding {
    public final AppBarMainBinding appBarMain;
    public final DrawerLayout drawerLayout;
    public final NavigationView navView;

    private ActivityHomeBinding(View root) {
        // The layout root must be the DrawerLayout, or this cast fails.
        drawerLayout = (DrawerLayout) root;
        // The included app bar is bound through its own binding, found by the include's id.
        appBarMain = AppBarMainBinding.bind(root.findViewById(R.id.app_bar_main));
        navView = root.findViewById(R.id.nav_view);
    }

    public DrawerLayout getRoot() {
        return drawerLayout;
    }

    public static ActivityHomeBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent; the caller sets getRoot as the content view.
        return new ActivityHomeBinding(inflater.inflate(R.layout.activity_home, null, false));
    }
}
