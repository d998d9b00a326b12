package com.quaberel.wilts;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.quaberel.wilts.core.Global;
import com.quaberel.wilts.core.LocationService;
import com.quaberel.wilts.core.Net;
import com.quaberel.wilts.custom.Auth;
import com.quaberel.wilts.dataClasses.SignupResponse;

/**
 * Creates an account on the server and signs the new user in, as Login does.
 */
public class Signup extends AppCompatActivity {
    /**
     * Sets up the signup form; the Net callback runs on a worker thread, so every view change goes
     * through runOnUiThread or global.toast.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        Global global = new Global(this, this);
        Auth auth = new Auth(global);
        EditText name = findViewById(R.id.nameInput);
        EditText email = findViewById(R.id.emailInput);
        EditText password = findViewById(R.id.passwordInput);
        Button signupButton = findViewById(R.id.signupButton);

        signupButton.setOnClickListener(v -> {
            // Only emptiness is checked here, so whitespace-only input passes and the server
            // judges it.
            if (name.getText().toString().isEmpty() || email.getText().toString().isEmpty() || password.getText().toString().isEmpty()) {
                global.toast(signupButton, "Check all the information!", BaseTransientBottomBar.LENGTH_SHORT);
                return;
            }
            // Disabled until the answer comes, so a second tap cannot post a second signup while
            // one is in flight.
            signupButton.setEnabled(false);
            signupButton.setText("Creating account...");
            new Net(global, netResponse -> {
                // Shown for a network failure, a body Gson cannot parse, or a refusal without a
                // message.
                String message = "Something went wrong! Try again.";
                if (netResponse.success) {
                    try {
                        SignupResponse response = Global.gson.fromJson(netResponse.data, SignupResponse.class);
                        if (response.isSuccess()) {
                            // Cleared so that a LocationService.start without restart is not
                            // skipped while the previous user's service is flagged as running.
                            LocationService.isRunning = false;
                            auth.setUser(response.getUser());
                            // restartApp posts to the main thread, so calling it from this worker
                            // thread is fine; the return skips re-enabling the button.
                            global.restartApp();
                            return;
                        }
                        if (response.getMessage() != null) message = response.getMessage();
                    } catch (Exception e) {
                        Global.log(e.toString());
                    }
                }
                runOnUiThread(() -> {
                    signupButton.setText("Create account");
                    signupButton.setEnabled(true);
                });
                global.toast(signupButton, message, BaseTransientBottomBar.LENGTH_SHORT);
            }).post("https://map.tracker-app.example/api/signup.php", "name=" + Global.makeUrlSafe(name.getText().toString())
                    + "&email=" + Global.makeUrlSafe(email.getText().toString())
                    + "&password=" + Global.makeUrlSafe(password.getText().toString()));
        });

        ((MaterialToolbar) findViewById(R.id.topAppBar)).setNavigationOnClickListener(v -> finish());
    }
}
