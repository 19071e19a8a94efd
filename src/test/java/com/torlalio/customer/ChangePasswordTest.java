/*
 * Robolectric tests for ChangePassword and CheckOTP against the StubServer with a signed-in user.
 * A correct submit must lead to CheckOTP with "from" set to "Forgotpassword" and the mobile as
 * "Login". The server's latest OTP for that mobile then confirms the change, which is checked by
 * logging in with the new and old passwords. A wrong current password, an OTP never issued, and
 * blank or mismatched fields must leave the password unchanged. Where the form stops, no OTP may
 * be issued at all. Helpers build and submit the form, open CheckOTP with those extras, wait for a
 * toast, and call login_check directly.
 */
package com.torlalio.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Server.StubServer;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Change password on ChangePassword, confirmed with the server's OTP on CheckOTP; resend OTP. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.signIn();
    }

    /**
     * Builds a new screen on every call so field errors from an earlier case cannot carry over,
     * and returns it for checks.
     */
    private static ChangePassword submit(String current, String password, String again) {
        ChangePassword screen = Robolectric.buildActivity(ChangePassword.class).setup().get();
        ((EditText) screen.findViewById(R.id.txtCurPassword)).setText(current);
        ((EditText) screen.findViewById(R.id.txtPassword)).setText(password);
        ((EditText) screen.findViewById(R.id.txtRePassword)).setText(again);
        screen.findViewById(R.id.buttonLog).performClick();
        return screen;
    }

    /**
     * Opens CheckOTP with the extras the first test sees ChangePassword send, for tests that skip
     * the form.
     */
    private static CheckOTP checkOtp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckOTP.class)
                .putExtra("from", "Forgotpassword").putExtra("Login", TestSupport.MOBILE);
        return Robolectric.buildActivity(CheckOTP.class, intent).setup().get();
    }

    /**
     * Polls, because the toast appears only after the server replies.
     */
    private static void toast(String text) {
        TestSupport.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Calls login_check directly without the UI; the reply's status tells whether the server
     * accepts this password.
     */
    private static boolean signsIn(String password) throws Exception {
        return TestSupport.post("login_check", "Mobile", TestSupport.MOBILE, "Password", password).getBoolean("status");
    }

    @Test
    public void changePasswordConfirmedWithResentOtp() throws Exception {
        ChangePassword screen = submit(TestSupport.PASSWORD, "newpass77", "newpass77");
        // The screen finishing marks the hand-off to CheckOTP.
        TestSupport.waitFor("CheckOTP", screen::isFinishing);
        assertEquals("OTP sent to your mobile number", ShadowToast.getTextOfLatestToast());
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(CheckOTP.class.getName(), next.getComponent().getClassName());
        assertEquals("Forgotpassword", next.getStringExtra("from"));
        assertEquals(TestSupport.MOBILE, next.getStringExtra("Login"));

        CheckOTP otp = Robolectric.buildActivity(CheckOTP.class, next).setup().get();
        otp.findViewById(R.id.txtResend).performClick();
        // The OTP is read only after the resend, so the code that is accepted is the resent one.
        toast("OTP sent again to your mobile number");
        ((EditText) otp.findViewById(R.id.txtOTP)).setText(server.lastOtp(TestSupport.MOBILE));
        otp.findViewById(R.id.buttonVerify).performClick();
        TestSupport.waitFor("OTP confirmed", otp::isFinishing);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        // Both checks are needed: the new password works and the old one no longer does.
        assertTrue(signsIn("newpass77"));
        assertFalse(signsIn(TestSupport.PASSWORD));
    }

    @Test
    public void wrongCurrentPasswordOrWrongOtpChangesNothing() throws Exception {
        ChangePassword screen = submit("wrong-one", "newpass77", "newpass77");
        toast("Current password is wrong");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonLog).getVisibility());
        assertFalse(screen.isFinishing());
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
        // A null latest OTP shows the wrong password never led to an OTP request.
        assertNull(server.lastOtp(TestSupport.MOBILE));

        // A pending change, as the form leaves it with the right password; then an OTP never issued.
        TestSupport.post("change_password", "UserId", TestSupport.USER_ID,
                "CurrentPassword", TestSupport.PASSWORD, "NewPassword", "newpass77");
        CheckOTP otp = checkOtp();
        ((EditText) otp.findViewById(R.id.txtOTP)).setText("0000");
        otp.findViewById(R.id.buttonVerify).performClick();
        toast("Invalid OTP");
        assertFalse(otp.isFinishing());
        assertEquals(View.VISIBLE, otp.findViewById(R.id.buttonVerify).getVisibility());
        // After the rejected OTP, the stored password is still the original.
        assertEquals(TestSupport.PASSWORD, server.password(TestSupport.USER_ID));
    }

    @Test
    public void formChecksFlagTheRightFieldAndSendNothing() {
        // Each row holds current, new and repeated password, then the field expected to carry the
        // error and its message. A mismatch is flagged on txtPassword, not on the repeat field.
        String[][] cases = {
                {"", "newpass77", "newpass77", "txtCurPassword", "This field cannot be blank"},
                {TestSupport.PASSWORD, "", "newpass77", "txtPassword", "This field cannot be blank"},
                {TestSupport.PASSWORD, "newpass77", "", "txtRePassword", "This field cannot be blank"},
                {TestSupport.PASSWORD, "newpass77", "newpass78", "txtPassword", "Passwords are mismatch"},
        };
        int[] fields = {R.id.txtCurPassword, R.id.txtPassword, R.id.txtRePassword};
        for (String[] c : cases) {
            ChangePassword screen = submit(c[0], c[1], c[2]);
            for (int id : fields) {
                EditText field = screen.findViewById(id);
                String name = screen.getResources().getResourceEntryName(id);
                String error = field.getError() == null ? null : field.getError().toString();
                // The message names the inputs and the field, so a failing case shows which row
                // and field broke.
                assertEquals(String.join("|", c[0], c[1], c[2]) + " on " + name, name.equals(c[3]) ? c[4] : null, error);
            }
            assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonLog).getVisibility());
            assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
        }
        // None of the cases may have requested an OTP from the server.
        assertNull(server.lastOtp(TestSupport.MOBILE));
    }
}
