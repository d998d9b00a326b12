package com.quaberel.wilts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

public class SignInTest extends AppTests {
    private void submit(Activity activity, int button, String... fields) {
        int[] ids = {R.id.nameInput, R.id.emailInput, R.id.passwordInput};
        for (int i = 0; i < fields.length; i++) ((EditText) activity.findViewById(ids[i + 3 - fields.length])).setText(fields[i]);
        activity.findViewById(button).performClick();
    }

    private void assertRestartedSignedInAs(String email) throws Exception {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue((shadowOf(app).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(Home.class.getName(), nextStarted());
        assertEquals(email, storedUser().getEmail());
    }

    @Test
    public void signInStoresTheUserAndRestartsIntoHome() throws Exception {
        backend.register("Grace Hopper", "grace@example.com", "cobol");
        submit(launch(), R.id.loginButton, "grace@example.com", "cobol");
        assertRestartedSignedInAs("grace@example.com");
    }

    @Test
    public void refusalsShowTheirMessageAndBringTheButtonBack() throws Exception {
        backend.register("Alan Turing", "alan@example.com", "enigma");
        Activity login = launch();
        submit(login, R.id.loginButton, "alan@example.com", "wrong");
        waitFor(() -> shows(login, "Wrong email or password") && login.findViewById(R.id.loginButton).isEnabled());
        submit(login, R.id.loginButton, "alan@example.com", "");
        waitFor(() -> shows(login, "Check all the information!") && shows(login, "Login"));

        backend.register("Ada Lovelace", "taken@example.com", "engine");
        Activity signup = start(new Intent(app, Signup.class));
        submit(signup, R.id.signupButton, "Someone", "taken@example.com", "secret");
        waitFor(() -> shows(signup, "This email is already registered") && signup.findViewById(R.id.signupButton).isEnabled());
        submit(signup, R.id.signupButton, "", "new@example.com", "secret");
        waitFor(() -> shows(signup, "Check all the information!"));
        assertNull(storedUser());
    }

    @Test
    public void createAccountSignsTheNewUserIn() throws Exception {
        launch().findViewById(R.id.createAccountLink).performClick();
        Activity signup = start(shadowOf(app).getNextStartedActivity());
        submit(signup, R.id.signupButton, "Katherine Johnson", "katherine@example.com", "orbit");
        assertRestartedSignedInAs("katherine@example.com");
    }

    @Test
    public void logoutFromTheDrawerReturnsToLogin() throws Exception {
        Activity home = home("logout@example.com");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        confirm("Are you sure you want to logout?");
        assertNull(storedUser());
        assertEquals(Login.class.getName(), nextStarted());
    }
}
