/*
 * Runs the profile editor under Robolectric, with the stub server started and a user signed in
 * before the activity is built. One test saves new names and checks the result in three places:
 * the next screen, the SessionManager and the server, which is read back through a fresh login.
 * The other test shows that field errors and unchanged names stop the save.
 */
package com.torlalio.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import Utils.SessionManager;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    private EditProfile screen;

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.signIn();
        screen = Robolectric.buildActivity(EditProfile.class).setup().get();
    }

    @Test
    public void saveUpdatesServerAndSessionThenOpensProfile() throws Exception {
        screen.tech_fname.setText("Ravindra");
        screen.tech_lname.setText("Sharma");
        screen.buttonSave.performClick();

        // The save answers asynchronously, and the activity finishing is taken as the sign that it
        // completed, so every check below waits on it.
        TestSupport.waitFor("profile saved", screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertEquals("Ravindra", session.getName());
        assertEquals("Sharma", session.getLName());
        assertEquals("Ravindra", serverFirstName());
    }

    @Test
    public void blankNamesAndUnchangedNamesAreNotSent() throws Exception {
        screen.tech_lname.setText("");
        screen.buttonSave.performClick();
        assertEquals("Last name required", screen.tech_lname.getError().toString());
        // Only the last name was blanked, so the first-name field, which opened non-empty, must
        // carry no error.
        assertNull(screen.tech_fname.getError());

        screen.tech_fname.setText("");
        screen.tech_lname.setText("Sharma");
        screen.buttonSave.performClick();
        assertEquals("First name must not be empty", screen.tech_fname.getError().toString());

        // Ravi Kumar equals the stored names, as the final server check shows, so saving is
        // refused with a toast.
        screen.tech_fname.setText("Ravi");
        screen.tech_lname.setText("Kumar");
        screen.buttonSave.performClick();
        assertEquals("No changes", ShadowToast.getTextOfLatestToast());

        // Gives any request that was sent anyway time to answer and post its result, before
        // checking that no screen opened.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("Ravi", serverFirstName());
    }

    private static String serverFirstName() throws Exception {
        return TestSupport.post("login_check", "Mobile", TestSupport.MOBILE, "Password", TestSupport.PASSWORD)
                .getJSONObject("data").getString("FirstName");
    }
}
