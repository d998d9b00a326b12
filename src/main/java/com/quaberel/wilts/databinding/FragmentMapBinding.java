package com.quaberel.wilts.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaberel.wilts.R;

/** Hand-written view binding, as the Android build would generate it. */
public final class FragmentMapBinding {
    private final View rootView;
    public final WebView map;
    public final ProgressBar loading;
    public final TextView error;

    private FragmentMapBinding(View root) {
        rootView = root;
        // map, loading and error are siblings whose visibility the map screen switches between.
        map = root.findViewById(R.id.map);
        loading = root.findViewById(R.id.loading);
        error = root.findViewById(R.id.error);
    }

    public View getRoot() {
        return rootView;
    }

    public static FragmentMapBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new FragmentMapBinding(inflater.inflate(R.layout.fragment_map, parent, attachToParent));
    }
}
