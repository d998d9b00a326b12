package com.quaberel.wilts.setup;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.quaberel.wilts.Home;
import com.quaberel.wilts.R;
import com.quaberel.wilts.helpers.PermissionsHelper;

/**
 * Where Home sends a user who has not granted what tracking needs: says why, asks for it, and goes
 * back to Home once everything is granted.
 */
public class PermissionsNeeded extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions_needed);

        findViewById(R.id.grantButton).setOnClickListener(v ->
                ActivityCompat.requestPermissions(this, PermissionsHelper.missingPermissions(this), 1));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The grant results are not read; the current state is checked again, so a partial grant
        // keeps the user on this screen.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsHelper.checkPermissions(this, areAllPermissionsGranted -> {
            if (areAllPermissionsGranted) {
                // Finished, so Back from Home does not return here.
                startActivity(new Intent(this, Home.class));
                finish();
            } else {
                ((TextView) findViewById(R.id.reason)).setText(R.string.permissions_refused);
            }
        });
    }
}
