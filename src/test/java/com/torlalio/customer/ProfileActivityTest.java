/*
 * Robolectric tests of the profile screen. Each test starts the stub server, fills the session
 * with the seed user and then builds ProfileActivity. Clicks go through click, which returns the
 * intent the screen started; the tests check that intent's target class and extras. Logout is
 * checked against a new SessionManager over the same application.
 */
package com.torlalio.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Utils.SessionManager;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The profile shows the signed-in user, opens its screens and logs out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    private ProfileActivity activity;

    @Before
    public void setUp() {
        TestSupport.server();
        // The session is filled before the activity is built, so whatever the screen reads from it
        // during setup() already holds the seed user.
        TestSupport.signIn();
        activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    /**
     * Clicks a view and returns the next intent the activity started, or null if the click started
     * nothing; Robolectric removes each intent it returns, so consecutive clicks see only their
     * own.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsUserAndOpensItsScreens() {
        // The shown name joins the first and last names that signIn stored, "Ravi" and "Kumar".
        assertEquals("Ravi Kumar", ((TextView) activity.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("ravi.kumar@example.com", ((TextView) activity.findViewById(R.id.txt_email)).getText().toString());
        assertEquals(TestSupport.MOBILE, ((TextView) activity.findViewById(R.id.txt_number)).getText().toString());

        assertEquals(EditProfile.class.getName(), click(R.id.txt_edit_profile).getComponent().getClassName());
        Intent addresses = click(R.id.txt_addresses);
        assertEquals(AddressActivity.class.getName(), addresses.getComponent().getClassName());
        // The address screen is told through the "from" extra that the profile opened it.
        assertEquals("profile", addresses.getStringExtra("from"));
        assertEquals(ChangePassword.class.getName(), click(R.id.txt_change_password).getComponent().getClassName());
    }

    @Test
    public void logoutClearsSessionAndOpensLogin() {
        Intent login = click(R.id.txt_logout);

        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logout both starts LoginActivity and finishes the profile, so back does not return to
        // it.
        assertTrue(activity.isFinishing());
        // A fresh SessionManager must see the cleared state, so logout has to write it, not just
        // change the screen.
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertFalse(session.isLoggedIn());
        assertEquals("", session.getId());
        assertEquals("", session.getName());
    }
}
