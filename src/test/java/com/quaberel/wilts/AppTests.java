package com.quaberel.wilts;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quaberel.wilts.core.Global;
import com.quaberel.wilts.core.LocationService;
import com.quaberel.wilts.custom.Auth;
import com.quaberel.wilts.dataClasses.User;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Runs the app in Robolectric against the backend stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTests {
    /**
     * One server for the whole class, on a free port chosen by passing 0.
     */
    protected static Backend backend;
    protected Application app;
    protected User user;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend(0);
        // While the property is set, every Net request of the app goes to this server.
        System.setProperty("wilts.server", backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Static state survives between tests in one JVM, so it is reset before each test.
        LocationService.isRunning = false;
        LocationService.log.clear();
    }

    protected void signIn(String email) {
        // The user exactly as the server registered it, token included.
        user = Global.gson.fromJson(backend.register("Ada Lovelace", email, "secret").json(), User.class);
        // A null activity is enough, because setUser uses only the context.
        new Auth(new Global(null, app)).setUser(user);
    }

    protected User storedUser() {
        return new Auth(new Global(null, app)).getUser();
    }

    protected void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
    }

    protected Activity start(Intent intent) throws Exception {
        // The activity class is taken from the intent's component, so any explicit intent can be
        // started.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the manifest's launcher, then follows each activity that finished into the one it started. */
    protected Activity launch() throws Exception {
        Activity activity = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent next;
        // Stops at the first activity that stays open, or when nothing further was started.
        while (activity.isFinishing() && (next = shadowOf(app).getNextStartedActivity()) != null) {
            activity = start(next);
        }
        return activity;
    }

    /** Home for a signed-in user with the permissions granted, once the licence answer has come. */
    protected Activity home(String email) throws Exception {
        signIn(email);
        grantPermissions();
        Activity home = launch();
        // Returns only once a dialog with this text is showing.
        waitFor(() -> dialog("App server failure") != null);
        return home;
    }

    protected String nextStarted() {
        // Consumes the intent, so the next call returns the one started after it.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /** Runs the main looper until the condition holds, while the network threads answer. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms, about 10 s, before the test fails.
        for (int i = 0; i < 500; i++) {
            // Runs whatever the network callbacks posted to the main thread before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    protected static boolean shows(Activity activity, String text) {
        return texts(activity.getWindow().getDecorView()).contains(text);
    }

    /** The texts of the visible TextViews under the view. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view is skipped together with every TextView under it.
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    protected static Dialog dialog(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count, because dismissed ones stay in the shown list.
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) return dialog;
        }
        return null;
    }

    protected static void confirm(String dialogText) throws InterruptedException {
        ((AlertDialog) dialog(dialogText)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One looper pass, so whatever the click posted has run.
        waitFor(() -> true);
    }
}
