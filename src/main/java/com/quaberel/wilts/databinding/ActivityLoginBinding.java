package com.quaberel.wilts.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.quaberel.wilts.R;

/** Hand-written view binding, as the Android build would generate it. */
public final class ActivityLoginBinding {
    private final View rootView;
    public final Button loginButton;
    public final EditText emailInput;
    public final EditText passwordInput;
    public final MaterialToolbar topAppBar;
    public final TextView createAccountLink;

    private ActivityLoginBinding(View root) {
        rootView = root;
        // A field is null when the layout lacks that id, because findViewById does not throw.
        loginButton = root.findViewById(R.id.loginButton);
        emailInput = root.findViewById(R.id.emailInput);
        passwordInput = root.findViewById(R.id.passwordInput);
        topAppBar = root.findViewById(R.id.topAppBar);
        createAccountLink = root.findViewById(R.id.createAccountLink);
    }

    public View getRoot() {
        return rootView;
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent, so setContentView supplies the root's layout params.
        return new ActivityLoginBinding(inflater.inflate(R.layout.activity_login, null, false));
    }
}
