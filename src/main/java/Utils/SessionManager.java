/*
 * Wraps the app's private SharedPreferences and stores user profile, login state, first-run flags,
 * app contact details and the current booking as key-based entries. Each setter writes one key
 * through the shared editor and commits at once. Each getter reads the same file with a default
 * for absent keys. logoutUser wipes that file and sends the user to LoginActivity, starting it in
 * a new task. Instances built on the same context name read the same data, because Android caches
 * preferences per file name within a process.
 */
package Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.torlalio.customer.LoginActivity;

public class SessionManager {

    // Shared preferences file name
    private static final String PREF_NAME = "DrAcPref";
    private static final String PREF_NAME1 = "MyPref";
    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";
    /**
     * Read with a default of true, so a new install reports first time until setFirstTime(false)
     * is committed.
     */
    public static final String KEY_IS_FIRST_TIME = "isFirstTime";
    public static final String KEY_IS_FIRST_TIME_BUBBLE = "isFirstTimeBubble";
    private static String TAG = SessionManager.class.getSimpleName();
    /**
     * Holds the value that MockExamTimer parses as a count of minutes.
     */
    public static final String SearchDuration = "duration";
    // User data(make variable public to access from outside)
    public static final String KEY_ID = "user_id";
    public static final String KEY_GSTIN = "gst_no";
    public static final String KEY_EMAIL_VERIFIED = "EmailVerified";
    public static final String KEY_NAME = "name";
    public static final String KEY_LNAME = "lname";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_MOBILE = "mobile";
    public static final String DATA_CONTACTINFO = "app_ContactInfo";
    public static final String DATA_EMAIL = "app_Email";
    public static final String DATA_Name = "app_Name";
    public static final String DATA_Mobile = "app_Mobile";
    public static final String DATA_GSTIN = "app_GSTIN";
    // Shared Preferences reference
    SharedPreferences pref;
    SharedPreferences pref1;
    // Editor reference for Shared preferences
    SharedPreferences.Editor editor;
    SharedPreferences.Editor editor1;
    /**
     * Kept for logoutUser, which starts an activity from it and casts it to Activity.
     */
    Context _context;
    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    /**
     * Both files and their editors are opened once here. Every setter then reuses the same editor
     * instance instead of calling edit() again.
     */
    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        pref1 = _context.getSharedPreferences(PREF_NAME1, PRIVATE_MODE);
        editor1 = pref1.edit();
    }

    public void setKeyEmailVerified(String data) {
        editor.putString(KEY_EMAIL_VERIFIED, data);
        // commit() writes synchronously before returning, so a getter called afterwards sees the
        // new value.
        editor.commit();
    }

    public String getKeyEmailVerified() {
        return pref.getString(KEY_EMAIL_VERIFIED, "");
    }

    public void setDuration(String data) {
        editor.putString(SearchDuration, data);
        editor.commit();
    }

    /**
     * Returns the raw text. Callers do any numeric parsing themselves, and MockExamTimer falls
     * back to zero when parsing fails.
     */
    public String getDuration() {
        return pref.getString(SearchDuration, "");
    }

    public void setID(String data) {
        editor.putString(KEY_ID, data);
        // commit changes
        editor.commit();
    }

    public String getId() {
        return pref.getString(KEY_ID, "");
    }

    public void setGSTno(String data) {
        editor.putString(KEY_GSTIN, data);
        // commit changes
        editor.commit();
    }

    public String getGSTno() {
        return pref.getString(KEY_GSTIN, "");
    }

    public void setName(String data) {
        editor.putString(KEY_NAME, data);
        // commit changes
        editor.commit();
    }

    public String getName() {
        return pref.getString(KEY_NAME, "");
    }

    public void setLName(String data) {
        editor.putString(KEY_LNAME, data);
        // commit changes
        editor.commit();
    }

    public String getLName() {
        return pref.getString(KEY_LNAME, "");
    }

    public void setToken(String data) {
        editor.putString(KEY_TOKEN, data);
        // commit changes
        editor.commit();
    }

    public String getToken() {
        return pref.getString(KEY_TOKEN, "");
    }

    public void setEmail(String data) {
        editor.putString(KEY_EMAIL, data);
        // commit changes
        editor.commit();
    }

    public String getEmail() {
        return pref.getString(KEY_EMAIL, "");
    }

    public void setMobile(String data) {
        editor.putString(KEY_MOBILE, data);
        // commit changes
        editor.commit();
    }

    public String getMobile() {
        return pref.getString(KEY_MOBILE, "");
    }

    /**
     * Set login - pass true/false if login/logout
     */
    public void setLogin(boolean get) {
        // isLoggedIn reads this key with a default of false, so a user counts as logged in only
        // after setLogin(true) has been committed.
        editor.putBoolean(KEY_IS_LOGGEDIN, get);
        editor.commit();

        Log.d(TAG, "User login session modified!");
    }

    /**
     * check for first time login
     *
     * @return boolean
     */
    public boolean isFirstTime() {
        return pref.getBoolean(KEY_IS_FIRST_TIME, true);
    }

    /**
     * set boolean first time
     */
    public void setFirstTime(boolean get) {
        editor.putBoolean(KEY_IS_FIRST_TIME, get);
        editor.commit();

        Log.d(TAG, "Is first time");
    }

    /**
     * check for first time login
     *
     * @return boolean
     */
    public boolean isFirstTimeBubble() {
        // A separate flag from isFirstTime, so the two can be cleared independently.
        return pref.getBoolean(KEY_IS_FIRST_TIME_BUBBLE, true);
    }

    /**
     * set boolean first time
     */
    public void setFirstTimeBubble(boolean get) {
        editor.putBoolean(KEY_IS_FIRST_TIME_BUBBLE, get);
        editor.commit();

        Log.d(TAG, "Is first time bubble");
    }

    /**
     * Returns the stored user login status, false if none is stored
     */
    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }

    /**
     * Clear session details
     */
    public void logoutUser() {
        // Clearing all data from Shared Preferences
        editor.clear();
        // Committing before navigation means the new screen already sees isLoggedIn false and both
        // first-time flags back at true.
        editor.commit();
        // After logout redirect user to Loing Activity
        Intent i = new Intent(_context, LoginActivity.class);
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Add new Flag to start new Activity
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // clear activity stack
        _context.startActivity(i);
        ((Activity) _context).finishAffinity();
    }

    /**
     * App-level contact values share the file with user data, so logoutUser clears them too.
     */
    public void setContactInfo(String data) {
        editor.putString(DATA_CONTACTINFO, data);
        editor.commit();
    }

    public String getContactInfo() {
        return pref.getString(DATA_CONTACTINFO, "");
    }

    public void setAppEmail(String data) {
        editor.putString(DATA_EMAIL, data);
        editor.commit();
    }

    public String getAppEmail() {
        return pref.getString(DATA_EMAIL, "");
    }

    public void setAppName(String data) {
        editor.putString(DATA_Name, data);
        editor.commit();
    }

    public String getAppName() {
        return pref.getString(DATA_Name, "");
    }

    public void setAppMobile(String data) {
        editor.putString(DATA_Mobile, data);
        editor.commit();
    }

    public String getAppMobile() {
        return pref.getString(DATA_Mobile, "");
    }

    public void setAppGSTIN(String data) {
        editor.putString(DATA_GSTIN, data);
        editor.commit();
    }

    public String getAppGSTIN() {
        return pref.getString(DATA_GSTIN, "");
    }

//BOOKING DATA//

    public static final String Bk_ServiceId = "Bk_ServiceId";
    /**
     * Booking keys use their own names as stored keys. They share the file with the session data,
     * so a booking in progress is erased by logoutUser.
     */
    public static final String Bk_ServiceName = "Bk_ServiceName";
    public static final String Bk_AcTypeId = "Bk_AcTypeId";
    public static final String Bk_AcTypeName = "Bk_AcTypeName";
    public static final String Bk_Charge = "Bk_Charge";
    public static final String Bk_TotalCharge = "Bk_TotalCharge";
    public static final String Bk_Quantity = "Bk_Quantity";
    public static final String Bk_PaymentMode = "Bk_PaymentMode";
    public static final String Bk_Description= "Bk_Description";
    public static final String Bk_Name = "Bk_Name";
    public static final String Bk_Address = "Bk_Address";
    public static final String Bk_Number = "Bk_Number";
    public static final String Bk_Addrid = "Bk_Addrid";
    public static final String Bk_Pincode = "Bk_Pincode";
    public static final String Bk_latitude = "Bk_latitude";
    public static final String Bk_longitude = "Bk_longitude";

    /**
     * Each booking field gets its own commit, so saving a full booking costs one synchronous disk
     * write per field.
     */
    public void setBk_ServiceId(String data) {
        editor.putString(Bk_ServiceId, data);
        editor.commit();
    }
    public String getBk_ServiceId() {
        return pref.getString(Bk_ServiceId, "");
    }

    public void setBk_ServiceName(String data) {
        editor.putString(Bk_ServiceName, data);
        editor.commit();
    }
    public String getBk_ServiceName() {
        return pref.getString(Bk_ServiceName, "");
    }

    public void setBk_AcTypeId(String data) {
        editor.putString(Bk_AcTypeId, data);
        editor.commit();
    }
    public String getBk_AcTypeId() {
        return pref.getString(Bk_AcTypeId, "");
    }

    public void setBk_AcTypeName(String data) {
        editor.putString(Bk_AcTypeName, data);
        editor.commit();
    }
    public String getBk_AcTypeName() {
        return pref.getString(Bk_AcTypeName, "");
    }

    /**
     * Charges are stored as text like every other booking value, and no arithmetic is done here.
     */
    public void setBk_Charge(String data) {
        editor.putString(Bk_Charge, data);
        editor.commit();
    }
    public String getBk_Charge() {
        return pref.getString(Bk_Charge, "");
    }

    /**
     * Any total must be worked out by the caller before it is stored. For example, a charge of
     * "500" with quantity "2" would be passed in as "1000".
     */
    public void setBk_TotalCharge(String data) {
        editor.putString(Bk_TotalCharge, data);
        editor.commit();
    }
    public String getBk_TotalCharge() {
        return pref.getString(Bk_TotalCharge, "");
    }

    /**
     * Read back as text. Parse it with Integer.parseInt, which throws if the stored text is not a
     * number.
     */
    public void setBk_Quantity(String data) {
        editor.putString(Bk_Quantity, data);
        editor.commit();
    }
    public String getBk_Quantity() {
        return pref.getString(Bk_Quantity, "");
    }

    public void setBk_PaymentMode(String data) {
        editor.putString(Bk_PaymentMode, data);
        editor.commit();
    }
    public String getBk_PaymentMode() {
        return pref.getString(Bk_PaymentMode, "");
    }

    public void setBk_Description(String data) {
        editor.putString(Bk_Description, data);
        editor.commit();
    }
    public String getBk_Description() {
        return pref.getString(Bk_Description, "");
    }

    public void setBk_Name(String data) {
        editor.putString(Bk_Name, data);
        editor.commit();
    }
    public String getBk_Name() {
        return pref.getString(Bk_Name, "");
    }

    public void setBk_Address(String data) {
        editor.putString(Bk_Address, data);
        editor.commit();
    }
    public String getBk_Address() {
        return pref.getString(Bk_Address, "");
    }

    public void setBk_Number(String data) {
        editor.putString(Bk_Number, data);
        editor.commit();
    }
    public String getBk_Number() {
        return pref.getString(Bk_Number, "");
    }

    public void setBk_Addrid(String data) {
        editor.putString(Bk_Addrid, data);
        editor.commit();
    }
    public String getBk_Addrid() {
        return pref.getString(Bk_Addrid, "");
    }

    public void setBk_Pincode(String data) {
        editor.putString(Bk_Pincode, data);
        editor.commit();
    }

    public String getBk_Pincode() {
        return pref.getString(Bk_Pincode, "");
    }

    /**
     * Stored as text. Double.parseDouble turns it back into a coordinate and throws if the text is
     * not a number.
     */
    public void setBk_latitude(String data) {
        editor.putString(Bk_latitude, data);
        editor.commit();
    }

    public String getBk_latitude() {
        return pref.getString(Bk_latitude, "");
    }

    /**
     * Written in a separate commit from Bk_latitude. A read between the two commits can pair a new
     * latitude with an old longitude.
     */
    public void setBk_longitude(String data) {
        editor.putString(Bk_longitude, data);
        editor.commit();
    }

    public String getBk_longitude() {
        return pref.getString(Bk_longitude, "");
    }
}
