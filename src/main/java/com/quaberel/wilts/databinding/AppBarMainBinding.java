package com.quaberel.wilts.databinding;

import android.view.View;

import com.google.android.material.appbar.MaterialToolbar;
import com.quaberel.wilts.R;

/** Hand-written view binding, as the Android build would generate it. */
public final class AppBarMainBinding {
    public final MaterialToolbar toolbar;

    private AppBarMainBinding(View root) {
        // root is the included app bar view, not the whole activity.
        toolbar = root.findViewById(R.id.toolbar);
    }

    public static AppBarMainBinding bind(View root) {
        return new AppBarMainBinding(root);
    }
}
