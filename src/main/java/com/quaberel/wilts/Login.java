package com.quaberel.wilts;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.quaberel.wilts.core.Global;
import com.quaberel.wilts.core.LocationService;
import com.quaberel.wilts.core.Net;
import com.quaberel.wilts.custom.Auth;
import com.quaberel.wilts.dataClasses.SignupResponse;
import com.quaberel.wilts.databinding.ActivityLoginBinding;

public class Login extends AppCompatActivity {
    ActivityLoginBinding binding;
    Global global;
    Auth auth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        global = new Global(this, this);
        auth = new Auth(global);



        binding.loginButton.setOnClickListener(v -> {
            // The button stays disabled while a request is in flight, so repeated taps cannot send
            // duplicate logins; every failure path turns it back on.
            binding.loginButton.setEnabled(false);
            binding.loginButton.setText("Logging in...");
            if(isAllFieldsValid() && binding.emailInput.getText() != null && binding.passwordInput.getText() != null)
            {
                String email = binding.emailInput.getText().toString();
                String password = binding.passwordInput.getText().toString();


                Net net = new Net(global, netResponse -> {
                    if(netResponse.success) {
                        try{
                            SignupResponse response = Global.gson.fromJson(netResponse.data, SignupResponse.class);
                            if(response.isSuccess()) {
                                // Cleared so that after the restart Home starts the service again
                                // for the new user.
                                LocationService.isRunning = false;
                                auth.setUser(response.getUser());
                                global.restartApp();
                            }
                            else {
                                // This callback may not be on the UI thread, so the button is
                                // reset through runOnUiThread.
                                runOnUiThread(() -> {
                                    binding.loginButton.setText("Login");
                                    binding.loginButton.setEnabled(true);
                                });
                                if(response.getMessage() != null) {
                                    global.toast(binding.getRoot(), response.getMessage(), BaseTransientBottomBar.LENGTH_SHORT);
                                }
                            }
                        }
                        catch (Exception e){
                            runOnUiThread(() -> {
                                binding.loginButton.setText("Login");
                                binding.loginButton.setEnabled(true);
                            });
                            global.toast(binding.getRoot(), "Something went wrong! Try again.", BaseTransientBottomBar.LENGTH_SHORT);
                            Log.e("WILT_LOGS", e.toString());
                        }

                    }
                    else
                    {
                        runOnUiThread(() -> {
                            binding.loginButton.setText("Login");
                            binding.loginButton.setEnabled(true);
                        });
                        global.toast(binding.getRoot(), "Something went wrong! Try again.", BaseTransientBottomBar.LENGTH_SHORT);
                    }

                });
                // Both fields are URL-encoded so that characters like "&" or "=" in the password
                // do not break the form body.
                net.post("https://map.tracker-app.example/api/login.php", "email=" + Global.makeUrlSafe(email) + "&password=" + Global.makeUrlSafe(password));
            }
            else {
                binding.loginButton.setEnabled(true);
                binding.loginButton.setText("Login");
                global.toast(binding.getRoot(), "Check all the information!", BaseTransientBottomBar.LENGTH_SHORT);
            }
        });


        binding.createAccountLink.setOnClickListener(v -> {
            Intent intent = new Intent(Login.this, Signup.class);
            startActivity(intent);
        });




        binding.topAppBar.setNavigationOnClickListener(v -> finish());


    }
    /**
     * Valid only when both email and password are non-null and non-empty; their format is not
     * checked.
     */
    private boolean isAllFieldsValid() {
        return binding.emailInput.getText() != null && binding.passwordInput.getText() != null
                && !binding.passwordInput.getText().toString().isEmpty()
                && !binding.emailInput.getText().toString().isEmpty();
    }



}
