/*
 * Robolectric tests for the address list and the AddAddress form, run against the StubServer that
 * TestSupport provides after signing a user in. Tests drive the screens through menu clicks,
 * popup-menu actions, dialog buttons and the form's save button. Each then checks both the
 * server's stored addresses and the rows the list shows. Helpers open the list the way the profile
 * screen does, wait until a row is bound, choose a popup action, and fill and save the four form
 * fields. Server replies arrive asynchronously, so checks poll through TestSupport.waitFor.
 */
package com.torlalio.customer;

import static com.torlalio.customer.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import Server.StubServer;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.signIn();
    }

    /**
     * An empty "addrid" marks a new address. After saving, the form starts AddressActivity, and a
     * reopened list shows address and PIN joined as "Flat 4, Park Road, 560034".
     */
    @Test
    public void addOpensEmptyFormWhoseSaveReachesServerAndList() throws Exception {
        AddressActivity list = open();
        shadowOf(list).clickMenuItem(R.id.action_add);
        Intent form = shadowOf(list).getNextStartedActivity();
        assertEquals("", form.getStringExtra("addrid"));

        AddAddress add = Robolectric.buildActivity(AddAddress.class, form).setup().get();
        Intent back = save(add, "Flat 4, Park Road", "560034", "Asha Rao", "9000000001");
        assertEquals(AddressActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("Flat 4, Park Road", server.addresses(TestSupport.USER_ID).getJSONObject(0).getString("Address"));

        // A new list is opened because the first one loaded its rows before the save.
        View row = row(open(), 0);
        assertEquals("Asha Rao", text(row, R.id.addrname));
        assertEquals("Flat 4, Park Road, 560034", text(row, R.id.addraddress));
        assertEquals("9000000001", text(row, R.id.addrphone));
    }

    /**
     * The edit form is prefilled from the chosen row. Address goes into txtBuildingname and PIN
     * into txtLandmark, and saving overwrites the same stored entry at index 0.
     */
    @Test
    public void editOpensPrefilledFormAndSaveChangesServer() throws Exception {
        seed("12 Lake Road", "560001");
        AddressActivity list = open();
        choose(row(list, 0), R.id.action_edit);
        Intent form = shadowOf(list).getNextStartedActivity();
        AddAddress edit = Robolectric.buildActivity(AddAddress.class, form).setup().get();
        assertEquals("12 Lake Road", edit.txtBuildingname.getText().toString());
        assertEquals("560001", edit.txtLandmark.getText().toString());

        save(edit, "14 Lake Road", "560002", "Ravi Kumar", TestSupport.MOBILE);
        JSONObject saved = server.addresses(TestSupport.USER_ID).getJSONObject(0);
        assertEquals("14 Lake Road", saved.getString("Address"));
        assertEquals("560002", saved.getString("PIN"));
    }

    @Test
    public void editOfAddressWithZeroCoordinatesSavesOnFirstTap() throws Exception {
        // Unlike seed, this uses TestSupport.addAddress, which the test name describes as having
        // zero coordinates. save taps once and waits for the form to finish, so a form that needed
        // a second tap would never finish here.
        TestSupport.addAddress("12 Lake Road", "560001");
        AddressActivity list = open();
        choose(row(list, 0), R.id.action_edit);
        AddAddress edit = Robolectric.buildActivity(AddAddress.class, shadowOf(list).getNextStartedActivity()).setup().get();
        save(edit, "14 Lake Road", "560001", "Ravi Kumar", TestSupport.MOBILE);
        assertEquals("14 Lake Road", server.addresses(TestSupport.USER_ID).getJSONObject(0).getString("Address"));
    }

    /**
     * Two addresses are seeded, and the second row is deleted after the dialog's positive button.
     */
    @Test
    public void deleteAfterYesRemovesAddressFromServerAndList() throws Exception {
        seed("12 Lake Road", "560001");
        seed("7 Hill Street", "560011");
        AddressActivity list = open();
        choose(row(list, 1), R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // First the server must drop to one address, then the reloaded adapter must drop to one
        // item. Only then is row 0 read, and it must be the first seeded address.
        TestSupport.waitFor("address deleted", () -> server.addresses(TestSupport.USER_ID).length() == 1);
        TestSupport.waitFor("list reloaded", () -> list.address_recycler.getAdapter().getItemCount() == 1);
        assertEquals("12 Lake Road, 560001", text(row(list, 0), R.id.addraddress));
    }

    /**
     * Each case breaks exactly one field, in form order. The last mobile has nine digits, so it
     * passes the required check and fails the 10-digit one.
     */
    @Test
    public void formChecksMarkTheFirstBadFieldAndSendNothing() throws Exception {
        check("", "560034", "Asha", "9000000001", a -> a.txtBuildingname, "Address is required");
        check("Park Road", "", "Asha", "9000000001", a -> a.txtLandmark, "Pincode is required");
        check("Park Road", "560034", "", "9000000001", a -> a.txtName, "Name is required");
        check("Park Road", "560034", "Asha", "", a -> a.txtMobile, "Mobile number is required");
        check("Park Road", "560034", "Asha", "900000001", a -> a.txtMobile, "10 digit number is required");
        // The sleep and looper idle give any stray request time to arrive before asserting that
        // the server stored nothing.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(0, server.addresses(TestSupport.USER_ID).length());
    }

    /**
     * Builds a fresh form for each case so earlier errors cannot carry over. It expects the
     * message only on the chosen field, null on the other three, and the save button still
     * visible.
     */
    private void check(String address, String pin, String name, String mobile,
                       Function<AddAddress, EditText> field, String error) {
        AddAddress add = Robolectric.buildActivity(AddAddress.class, new Intent(RuntimeEnvironment.getApplication(), AddAddress.class)
                .putExtra("from", "address").putExtra("addrid", "")).setup().get();
        fill(add, address, pin, name, mobile);
        add.btnUpdate.performClick();
        for (EditText f : new EditText[]{add.txtBuildingname, add.txtLandmark, add.txtName, add.txtMobile}) {
            // field.apply picks the EditText expected to carry the error, compared by identity.
            assertEquals(f == field.apply(add) ? error : null, f.getError() == null ? null : f.getError().toString());
        }
        assertEquals(View.VISIBLE, add.btnUpdate.getVisibility());
    }

    /**
     * Creates an address through update_address directly, with an empty AddressId and non-zero
     * coordinates, and returns the AddressId the server assigns.
     */
    private static String seed(String address, String pin) throws Exception {
        return TestSupport.post("update_address", "UserId", TestSupport.USER_ID, "AddressId", "", "Name", "Ravi Kumar",
                "Mobile", TestSupport.MOBILE, "Address", address, "PIN", pin, "Latitude", "12.97", "Longitude", "77.59")
                .getString("AddressId");
    }

    /**
     * Passes "from" as "profile", the value ProfileActivity sends.
     */
    private static AddressActivity open() {
        return Robolectric.buildActivity(AddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class).putExtra("from", "profile")).setup().get();
    }

    /**
     * The list fills only after the server replies, so this waits for the adapter to reach the
     * position and for a bound holder before returning its view.
     */
    private static View row(AddressActivity list, int position) {
        RecyclerView recycler = list.address_recycler;
        TestSupport.waitFor("addresses listed", () -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() > position);
        TestSupport.waitFor("row laid out", () -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Opens the row's options popup, then runs the chosen menu action as a tap would.
     */
    private static void choose(View row, int action) {
        row.findViewById(R.id.options).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(action, 0);
    }

    private static void fill(AddAddress add, String address, String pin, String name, String mobile) {
        add.txtBuildingname.setText(address);
        add.txtLandmark.setText(pin);
        add.txtName.setText(name);
        add.txtMobile.setText(mobile);
    }

    /**
     * Returns the Intent the form started, or null if it started none. The wait on isFinishing
     * means the save reply was handled first.
     */
    private static Intent save(AddAddress add, String address, String pin, String name, String mobile) {
        fill(add, address, pin, name, mobile);
        add.btnUpdate.performClick();
        TestSupport.waitFor("address saved", add::isFinishing);
        return shadowOf(add).getNextStartedActivity();
    }
}
