package com.quaberel.wilts.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaberel.wilts.R;

/** Hand-written view binding, as the Android build would generate it. */
public final class FragmentProfileBinding {
    private final View rootView;
    public final TextView fullName;
    public final TextView email;
    public final ImageView profilePicture;

    private FragmentProfileBinding(View root) {
        rootView = root;
        fullName = root.findViewById(R.id.fullName);
        // Each field is null when fragment_profile lacks that id.
        email = root.findViewById(R.id.email);
        profilePicture = root.findViewById(R.id.profilePicture);
    }

    public View getRoot() {
        return rootView;
    }

    public static FragmentProfileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Pass false for attachToParent from onCreateView, because the fragment manager adds the
        // view.
        return new FragmentProfileBinding(inflater.inflate(R.layout.fragment_profile, parent, attachToParent));
    }
}
