package com.quaberel.wilts.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quaberel.wilts.R;

/** Hand-written view binding, as the Android build would generate it. */
public final class FragmentHomeBinding {
    private final View rootView;
    public final TextView status;
    public final TextView message;
    public final Button getLogs;
    public final Button gotoSite;

    private FragmentHomeBinding(View root) {
        rootView = root;
        // Each field is null when fragment_home lacks that id.
        status = root.findViewById(R.id.status);
        message = root.findViewById(R.id.message);
        getLogs = root.findViewById(R.id.getLogs);
        gotoSite = root.findViewById(R.id.gotoSite);
    }

    public View getRoot() {
        return rootView;
    }

    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent is false in onCreateView, because the fragment manager adds the view
        // itself.
        return new FragmentHomeBinding(inflater.inflate(R.layout.fragment_home, parent, attachToParent));
    }
}
