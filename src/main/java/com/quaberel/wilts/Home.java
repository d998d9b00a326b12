package com.quaberel.wilts;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.judemanutd.autostarter.AutoStartPermissionHelper;
import com.quaberel.wilts.core.Global;
import com.quaberel.wilts.core.License;
import com.quaberel.wilts.core.LocationService;
import com.quaberel.wilts.core.Net;
import com.quaberel.wilts.custom.Auth;
import com.quaberel.wilts.dataClasses.User;
import com.quaberel.wilts.databinding.ActivityHomeBinding;
import com.quaberel.wilts.helpers.PermissionsHelper;
import com.quaberel.wilts.setup.PermissionsNeeded;

public class Home extends AppCompatActivity {

    private AppBarConfiguration mAppBarConfiguration;
    private Global global;
    private Auth auth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHomeBinding binding = ActivityHomeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        global = new Global(this, this);

        auth = new Auth(global);
        User user = auth.getUser();


        // is logged in check
         if(!auth.isLoggedIn())
         {
             startActivity(new Intent(Home.this, Login.class));
             finish();
             // Return so that none of the setup below runs for a logged-out user after this
             // activity has been finished.
             return;
         }
         else
         {
             // The result comes back through a callback, so the code below still runs even if the
             // user is about to be sent to PermissionsNeeded.
             PermissionsHelper.checkPermissions(this, areAllPermissionsGranted -> {
                 if(!areAllPermissionsGranted) {
                     startActivity(new Intent(Home.this, PermissionsNeeded.class));
                     finish();
                 }
                 else
                 {
                     checkBatteryOptimization();
                 }
             });
         }

        // Both the FCM sync and the location service need the user token, so a user without one
        // gets neither.
        if(user != null && user.getToken() != null)
        {
            App.syncFCMtoken(global, user.getToken());

            // The static flag keeps a second start from happening while the service is already
            // running; Login clears it before restarting the app.
            if(!LocationService.isRunning)
            {
                // Start the LocationService
                LocationService.start(Home.this, user.getToken(), false);
            }

            // Sync offline data
            LocationService.syncOffline(Home.this, this);
        }

        setSupportActionBar(binding.appBarMain.toolbar);
        DrawerLayout drawer = binding.drawerLayout;
        NavigationView navigationView = binding.navView;
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_home, R.id.nav_profile, R.id.nav_map, R.id.nav_logout)
                .setOpenableLayout(drawer)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

        // Get the header view from the NavigationView
        View headerView = navigationView.getHeaderView(0); // 0 is the index of the header

        // Access the views within the header view
        TextView userName = headerView.findViewById(R.id.name);
        TextView userEmail = headerView.findViewById(R.id.email);
        ImageView profileImage = headerView.findViewById(R.id.profilePicture);

        navigationView.setNavigationItemSelectedListener(item -> {
            if (item.getItemId() == R.id.nav_logout) {
                // For logout, show a confirmation dialog
                new AlertDialog.Builder(this)
                        .setTitle("Logout")
                        .setMessage("Are you sure you want to logout?")
                        .setPositiveButton("Yes", (dialog, which) -> {
                            // Perform logout
                            auth.logout();
                        })
                        .setNegativeButton("No", null)
                        .show();
                // Returning false keeps the drawer open and the item unselected while the dialog
                // decides.
                return false; // Don't close the drawer yet
            } else {
                // For other items, close the drawer and navigate
                drawer.closeDrawer(GravityCompat.START);
                // Falls back to the options-menu handling when navigation does not handle the
                // item.
                return NavigationUI.onNavDestinationSelected(item, navController) || super.onOptionsItemSelected(item);
            }
        });

        try {
            if (user != null) {
                userName.setText(user.getName());
                userEmail.setText(user.getEmail());
                Glide.with(this)
                        .load("https://map.tracker-app.example/res/uploads/"+user.getImage())
                        .centerCrop()
                        .into(profileImage);
            }
            else auth.logout();

        }
        catch (Exception e){
            Global.log(e.toString());
        }


        // License check on every launch. When the server reports it disabled, the user gets a
        // dialog that cannot be cancelled and the location service is stopped.
        Net net = new Net(global, netResponse -> {
            if(netResponse.success) {
                License license = Global.gson.fromJson(netResponse.data, License.class);
                if(!license.isEnable()) {
                    // The net callback may come on a background thread, so the dialog is posted to
                    // the UI thread.
                    global.getActivity().runOnUiThread(() -> new android.app.AlertDialog.Builder(global.getActivity())
                            .setTitle("App server failure")
                            .setMessage(license.getMessage())
                            .setCancelable(false)
                            .setPositiveButton("I understand", (dialog, which) -> {
                                global.getActivity().finish();
                            })
                            .show());
                    LocationService.stop(global.getActivity());
                }

            }
            else Log.d("WILT_LOGS", netResponse.errorMessage);
        });
        net.get("https://license-data.example/app/license.json");


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Closing only finishes this activity; the location service keeps running, as the dialog
        // message says.
        if (id == R.id.actionCloseApp) {
            // Show confirmation dialog before closing the app
            new AlertDialog.Builder(this)
                    .setTitle("Close App?")
                    .setMessage("The location service will continue to tracking. To stop it, check the notification.")
                    .setPositiveButton("Yes", (dialog, which) -> {
                        // Close the app
                        finish();
                    })
                    .setNegativeButton("No", null)
                    .show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    /**
     * Battery optimisation is checked first. The auto-start prompt is shown only once the app is
     * already exempt, and at most until the user presses "Go to Settings" once.
     */
    private void checkBatteryOptimization() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        if (pm != null && !pm.isIgnoringBatteryOptimizations(getPackageName())) {
            showBatteryOptimizationDialog();
        } else {
            if (AutoStartPermissionHelper.Companion.getInstance().isAutoStartPermissionAvailable(this, true)) {
                SharedPreferences preferences = getSharedPreferences("auto", MODE_PRIVATE);
                // The "done" flag is set only on "Go to Settings", so pressing "Later" lets the
                // prompt appear again on the next launch.
                if(preferences.getBoolean("done", false)) return;
                new AlertDialog.Builder(this)
                        .setTitle("Auto-Start Permission Required")
                        .setMessage("This app needs auto-start permission to work after the device restarts. Please enable auto-start for this app.")
                        .setPositiveButton("Go to Settings", (dialog, which) -> {
                            AutoStartPermissionHelper.Companion.getInstance().getAutoStartPermission(this, true, true);
                            preferences.edit().putBoolean("done", true).apply();
                        })
                        .setNegativeButton("Later", null)
                        .show();
            }
        }
    }

    private void showBatteryOptimizationDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Disable Battery Optimization")
                .setMessage("To ensure the app works as expected, please disable battery optimization for this app.")
                .setPositiveButton("Go to Settings", (dialog, which) -> openBatteryOptimizationSettings())
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void openBatteryOptimizationSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        startActivity(intent);
    }
}
