package com.quaberel.wilts;

import android.app.Activity;

import org.junit.Test;

/**
 * Starts the program: the app from its launcher in Robolectric, against the backend stand-in on
 * loopback, and prints what the screen shows. Not a test: kept out of the test run by its name.
 */
public class Start extends AppTests {
    @Test
    public void start() throws Exception {
        Activity activity = launch();
        waitFor(() -> true);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String text : texts(activity.getWindow().getDecorView())) {
            if (!text.isEmpty()) System.out.println("  " + text);
        }
    }
}
