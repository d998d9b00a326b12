package com.quaberel.wilts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.quaberel.wilts.core.Global;
import com.quaberel.wilts.core.LocationService;
import com.quaberel.wilts.core.NotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

public class HomeTest extends AppTests {
    /**
     * Navigates as the drawer would, then lets the main looper apply the change.
     */
    private void open(Activity home, int destination) throws InterruptedException {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(destination, 0);
        waitFor(() -> true);
    }

    @Test
    public void appStartCreatesTheChannelAndInitialisesFirebase() {
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(App.NOTIFICATION_CHANNEL_ID));
        assertFalse(FirebaseApp.getApps(app).isEmpty());
        // No FCM token is cached at start, which the next test relies on.
        assertNull(Global.getSharedValue(app, NotificationService.FCM_TOKEN_SPREF_KEY));
    }

    @Test
    public void homeSendsTheCachedFcmTokenAndNothingWithoutOne() throws Exception {
        home("nofcm@example.com");
        // Without a cached token Home sends nothing, so the account has none.
        assertNull(backend.accounts.get(user.getToken()).fcmToken);
        Global.saveSharedValue(app, NotificationService.FCM_TOKEN_SPREF_KEY, "fcm-token-1");
        // A second launch with a new user picks up the token cached just before it.
        home("fcm@example.com");
        waitFor(() -> "fcm-token-1".equals(backend.accounts.get(user.getToken()).fcmToken));
    }

    @Test
    public void drawerShowsTheUserAndCloseAppAsksFirst() throws Exception {
        Activity home = home("drawer@example.com");
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        assertTrue(texts(header).containsAll(List.of("Ada Lovelace", "drawer@example.com")));
        shadowOf(home).clickMenuItem(R.id.actionCloseApp);
        // The menu item only asks; closing waits for the confirmation.
        assertFalse(home.isFinishing());
        confirm("Close App?");
        assertTrue(home.isFinishing());
    }

    @Test
    public void profileShowsTheStoredUser() throws Exception {
        Activity home = home("profile@example.com");
        open(home, R.id.nav_profile);
        assertTrue(texts(home.findViewById(R.id.fullName).getRootView()).containsAll(List.of("Ada Lovelace", "profile@example.com")));
    }

    @Test
    public void mapLoadsTheLastLocationPageAndShowsItsErrors() throws Exception {
        Activity home = home("map@example.com");
        open(home, R.id.nav_map);
        WebView map = home.findViewById(R.id.map);
        assertEquals("https://map.fleetco.example/api/lastLocation.php?token=" + user.getToken(), shadowOf(map).getLastLoadedUrl());
        assertEquals(View.VISIBLE, home.findViewById(R.id.loading).getVisibility());
        shadowOf(map).getWebViewClient().onPageFinished(map, shadowOf(map).getLastLoadedUrl());
        assertEquals(View.GONE, home.findViewById(R.id.loading).getVisibility());
        // The proxy answers true for every boolean method, isForMainFrame included, and the empty
        // Uri for the others.
        WebResourceRequest page = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? true : Uri.EMPTY); // the main frame
        shadowOf(map).getWebViewClient().onReceivedError(map, page, new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "offline"; }
        });
        assertEquals(View.VISIBLE, home.findViewById(R.id.error).getVisibility());
        assertEquals(View.GONE, map.getVisibility());
    }

    @Test
    public void licenceRefusalShowsADialogThatCannotBeCancelledAndStopsTheService() throws Exception {
        home("licence@example.com");
        Dialog licence = dialog("This copy of the app is not licensed.");
        // Back must not dismiss the dialog.
        licence.onBackPressed();
        assertTrue(licence.isShowing());
        // A refused licence also stops the location service.
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void batteryOptimisationAndThenAutoStartArePrompted() throws Exception {
        home("battery@example.com");
        confirm("Disable Battery Optimization");
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // With optimisation already ignored, the next launch goes on to the auto-start prompt,
        // which needs that settings activity to exist.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        ComponentName autoStart = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(autoStart);
        home("autostart@example.com");
        confirm("Auto-Start Permission Required");
        assertEquals(autoStart, shadowOf(app).getNextStartedActivity().getComponent());
    }

    /** The service Home started, run as Android would run it. */
    private ServiceController<LocationService> startedService() {
        // Delivers the intent Home sent, carrying the token, as the first start command.
        return Robolectric.buildService(LocationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    private void moveTo(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
    }

    private void assertStatus(Activity home, String status, int color) {
        // Advances the main looper clock by one second before the status is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView view = home.findViewById(R.id.status);
        assertEquals(status, view.getText().toString());
        assertEquals(ContextCompat.getColor(app, color), view.getCurrentTextColor());
    }

    @Test
    public void trackingSendsEachLocationWithTheUserToken() throws Exception {
        home("tracked@example.com");
        Notification notification = shadowOf(startedService().get()).getLastForegroundNotification();
        assertEquals(App.NOTIFICATION_CHANNEL_ID, notification.getChannelId());
        moveTo(52.37, 4.89);
        // The server records each location as "lat, lon".
        waitFor(() -> backend.accounts.get(user.getToken()).locations.contains("52.37, 4.89"));
    }

    @Test
    public void logsShowEachEntryAsAParagraph() throws Exception {
        Activity home = home("logs@example.com");
        startedService();
        moveTo(1.5, 2.5);
        // Three entries: the start, the location, and its send result.
        waitFor(() -> LocationService.log.size() == 3);
        home.findViewById(R.id.getLogs).performClick();
        String text = ((TextView) start(shadowOf(app).getNextStartedActivity()).findViewById(R.id.log)).getText().toString();
        // Each entry, the last included, is followed by a blank line.
        assertEquals(String.join("\n\n", LocationService.log) + "\n\n", text);
        assertTrue(text.contains("Location sent"));
    }

    @Test
    public void aLocationThatCannotBeSentIsKeptUntilSyncOffline() throws Exception {
        Activity home = home("offline@example.com");
        startedService();
        // Binding a socket and then closing it yields a port nothing listens on, so the send
        // fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("wilts.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        moveTo(48.85, 2.35);
        waitFor(() -> String.join("", LocationService.log).contains("Location kept offline"));
        // Back to the live server before resending.
        System.setProperty("wilts.server", backend.url());
        LocationService.syncOffline(app, home);
        waitFor(() -> String.join("", LocationService.log).contains("Offline location sent"));
        // Sent exactly once: the kept copy, with no duplicate.
        assertEquals("[48.85, 2.35]", backend.accounts.get(user.getToken()).locations.toString());
        // The key stays, holding an empty array, instead of being removed.
        assertEquals("[]", Global.getSharedValue(app, "offline_locations"));
    }

    @Test
    public void statusShowsRunningThenStoppedAndSiteOpensTheWebsite() throws Exception {
        Activity home = home("status@example.com");
        ServiceController<LocationService> service = startedService();
        assertStatus(home, "Running", R.color.status_green);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // Replays the Stop action's saved intent as a second start command.
        service.withIntent(shadowOf(notification.actions[0].actionIntent).getSavedIntent()).startCommand(0, 2);
        assertStatus(home, "Stopped", R.color.status_red);
        home.findViewById(R.id.gotoSite).performClick();
        assertEquals("https://app.fleetco.example/", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void aUserWithoutPermissionsIsAskedForThemAndGoesOnToHome() throws Exception {
        signIn("nopermission@example.com");
        Activity setup = launch();
        setup.findViewById(R.id.grantButton).performClick();
        String[] asked = shadowOf(setup).getLastRequestedPermission().requestedPermissions;
        // The all-zero results would mean granted, yet the screen stays, because it checks the
        // real state again.
        setup.onRequestPermissionsResult(1, asked, new int[asked.length]);
        assertTrue(shows(setup, app.getString(R.string.permissions_refused)));
        // Once permissions are granted, the same callback moves on to Home.
        grantPermissions();
        setup.onRequestPermissionsResult(1, asked, new int[asked.length]);
        assertEquals(Home.class.getName(), nextStarted());
    }
}
