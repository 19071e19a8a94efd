/*
 * Drives the login activity under Robolectric against the stub server, reading its widgets by view
 * id. open() builds the activity and binds the field and button references, so it must run before
 * submit() and before the assertions; submit() fills both fields, clears old errors and clicks.
 * Outcomes that need the server are awaited through a visible sign, either the activity finishing
 * or a toast appearing. Local form checks are asserted at once, because they send nothing.
 */
package com.torlalio.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Utils.SessionManager;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The launcher signs the user in against the server, or goes straight home when signed in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;
    private EditText mobile;
    private EditText password;
    private Button button;

    @Before
    public void setUp() {
        // setUp does not sign in; only signedInStartGoesStraightHome calls signIn, and it does so
        // before building the activity.
        TestSupport.server();
    }

    private void open() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        mobile = activity.findViewById(R.id.txtMobile);
        password = activity.findViewById(R.id.txtPassword);
        button = activity.findViewById(R.id.buttonLog);
    }

    private void submit(String mobileText, String passwordText) {
        mobile.setText(mobileText);
        password.setText(passwordText);
        // Clearing errors left by an earlier submit lets assertNull on the other field see only
        // what this click set.
        mobile.setError(null);
        password.setError(null);
        button.performClick();
    }

    private SessionManager session() {
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void rightPasswordFillsSessionAndOpensHome() {
        open();
        submit(TestSupport.MOBILE, TestSupport.PASSWORD);
        // Checked before waiting: while the request is out, the button is gone and the spinner is
        // shown.
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spin_kit).getVisibility());
        TestSupport.waitFor("sign-in", activity::isFinishing);

        SessionManager session = session();
        assertTrue(session.isLoggedIn());
        assertEquals("1", session.getId());
        assertEquals("Ravi", session.getName());
        assertEquals("Kumar", session.getLName());
        assertEquals("ravi.kumar@example.com", session.getEmail());
        assertEquals(TestSupport.MOBILE, session.getMobile());
        assertEquals("2", session.getDuration());
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStaysOnForm() {
        open();
        submit(TestSupport.MOBILE, "wrong-password");
        // The activity does not finish on failure, so the toast appearing is the only sign that
        // the answer arrived.
        TestSupport.waitFor("the server's answer", () -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast());
        // After the failed answer the button is back and enabled, and the spinner is hidden again,
        // so the user can try again.
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(button.isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.spin_kit).getVisibility());
        assertFalse(activity.isFinishing());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertFalse(session().isLoggedIn());
        // With no sign-in, the session id reads as an empty string rather than null.
        assertEquals("", session().getId());
    }

    @Test
    public void signedInStartGoesStraightHome() {
        TestSupport.signIn();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // The redirect happens during setup itself, with no click or wait, and the form activity
        // finishes at once.
        assertTrue(activity.isFinishing());
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mobilePrefixKeepsTheOtherPaddings() {
        open();
        // Both fields have the same background; the "+91 " prefix may only widen the left padding.
        assertEquals(password.getPaddingTop(), mobile.getPaddingTop());
        assertEquals(password.getPaddingRight(), mobile.getPaddingRight());
        assertEquals(password.getPaddingBottom(), mobile.getPaddingBottom());
    }

    @Test
    public void formChecksPutErrorOnTheRightFieldAndSendNothing() {
        open();
        submit("", TestSupport.PASSWORD);
        assertEquals("This field cannot be blank", String.valueOf(mobile.getError()));
        assertNull(password.getError());

        // Five and eleven digits sit on either side of ten, and both hit the same length message.
        submit("98765", TestSupport.PASSWORD);
        assertEquals("10 digit number is required", String.valueOf(mobile.getError()));
        assertNull(password.getError());

        submit("98765432100", TestSupport.PASSWORD);
        assertEquals("10 digit number is required", String.valueOf(mobile.getError()));

        // A valid number with a blank password moves the error to the password field alone.
        submit(TestSupport.MOBILE, "");
        assertNull(mobile.getError());
        assertEquals("This field cannot be blank", String.valueOf(password.getError()));

        // Nothing was sent: the button never gave way to the spinner.
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(button.isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.spin_kit).getVisibility());
        assertFalse(session().isLoggedIn());
    }
}
