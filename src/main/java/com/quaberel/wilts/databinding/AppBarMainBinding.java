package com.quaberel.wilts.databinding;

import android.view.View;

import com.google.android.material.appbar.MaterialToolbar;
import com.quaberel.wilts.R;

/**
 * View binding for app_bar_main.xml, included by activity_home.xml.
 */
public final class AppBarMainBinding {
    public final MaterialToolbar toolbar;

    private AppBarMainBinding(View root) {
        toolbar = root.findViewById(R.id.toolbar);
    }

    public static AppBarMainBinding bind(View root) {
        return new AppBarMainBinding(root);
    }
}
