/*
 * Robolectric tests for the booking form, run against the StubServer with a signed-in user. Each
 * test opens BookingActivity with service, AC type, charge and address extras, then drives type
 * choice, quantity buttons, payment and address selection. It presses the place button, accepts
 * the confirmation, and reads back the order the server stored under the OrderId given to
 * OrderDetails. Charges, rows and dialogs arrive asynchronously, so helpers poll with waitFor. The
 * tests cover price arithmetic, the 1 to 50 quantity bounds, address checks that save a typed
 * address first, and state kept across a trip to AddAddress.
 */
package com.torlalio.customer;

import Server.StubServer;

import static com.torlalio.customer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookingActivityTest {

    private StubServer server;
    /**
     * Helpers read this field; the round-trip test replaces it with the rebuilt screen.
     */
    private BookingActivity activity;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.signIn();
    }

    /** Opens the form as MainActivity does and waits until the first AC type's charge has come back. */
    private void open(String address, String pin) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookingActivity.class)
                .putExtra("from", "home").putExtra("service_id", "1").putExtra("service_name", "Dry Service")
                .putExtra("acid", "1").putExtra("actype", "Window AC").putExtra("accharge", "399")
                .putExtra("address", address).putExtra("pincode", pin).putExtra("lat", "0.0").putExtra("long", "0.0");
        activity = Robolectric.buildActivity(BookingActivity.class, intent).setup().get();
        // Later checks read txt_rate and txt_totalrate, so they must not run before this reply.
        waitFor("the first AC type's charge", () -> activity.Charge.size() == 1);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
        }
    }

    /**
     * Scrolls the position into view and idles the main looper so a holder gets bound. It can
     * still return null if that position was not laid out.
     */
    private static RecyclerView.ViewHolder row(RecyclerView recycler, int position) {
        waitFor("row " + position, () -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() > position);
        recycler.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return recycler.findViewHolderForAdapterPosition(position);
    }

    /**
     * Serves both the address picker and the booking confirmation, since both are AlertDialogs; it
     * returns whichever was shown last.
     */
    private AlertDialog confirmation() {
        waitFor("the confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Clicks "Book Now" and returns the OrderId that OrderDetails is opened with. */
    private String bookNow(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the polled Intent, because
        // getNextStartedActivity removes it on reading.
        waitFor("OrderDetails", () -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(OrderDetails.class.getName(), next[0].getComponent().getClassName());
        // OrderDetails must be opened with status "first".
        assertEquals("first", next[0].getStringExtra("status"));
        return next[0].getStringExtra("orderid");
    }

    @Test
    public void booksChosenTypeQuantityPaymentAndSavedAddress() throws Exception {
        TestSupport.addAddress("12 Lake Road", "560002");
        open("Somewhere near me", "560001");
        assertEquals("399", text(R.id.txt_rate));

        RecyclerView types = activity.findViewById(R.id.actypes);
        // Row 1 is Split AC, and its charge comes back from the server.
        row(types, 1).itemView.findViewById(R.id.type).performClick();
        waitFor("the Split AC charge", () -> text(R.id.txt_rate).equals("549"));
        assertEquals("Split AC", text(R.id.txt_actype));
        // Quantity goes from 1 to 3, so the total is 3 × 549 = 1647. One minus brings it to 2 ×
        // 549 = 1098.
        click(R.id.quantity_plus, 2);
        assertEquals("1647", text(R.id.txt_totalrate));
        click(R.id.quantity_minus, 1);

        assertEquals("2", text(R.id.txt_quantity));
        assertEquals("1098", text(R.id.txt_totalrate));
        click(R.id.img_paytm, 1);

        click(R.id.changeaddr, 1);
        AlertDialog addresses = confirmation();
        // Choosing the first saved address replaces the typed "Somewhere near me" and PIN 560001.
        row(addresses.findViewById(R.id.addressRecyclerView), 0).itemView.performClick();
        assertEquals("12 Lake Road", text(R.id.addr_address));
        assertEquals("560002", text(R.id.addr_pincode));

        click(R.id.buttonPlace, 1);
        AlertDialog confirm = confirmation();
        // The message joins service, quantity, type and total, so 2 Split AC at 549 reads ₹1098.
        assertEquals("Confirm booking for Dry Service of 2 Split AC of ₹1098 ?",
                Shadows.shadowOf(confirm).getMessage().toString());
        JSONObject order = server.order(bookNow(confirm));
        assertEquals("Dry Service", order.getString("Service"));
        assertEquals("Split AC", order.getString("AcType"));
        assertEquals("2", order.getString("Quantity"));
        assertEquals("549", order.getString("Charge"));
        assertEquals("1098", order.getString("TotalAmount"));
        assertEquals("Paytm", order.getString("PaymentMode"));
        assertEquals("12 Lake Road", order.getString("Address"));
        // Booking with an already saved address must not store another one.
        assertEquals(1, server.addresses(TestSupport.USER_ID).length());
    }

    @Test
    public void quantityStaysWithinOneToFifty() {
        open("12 Lake Road", "560001");
        // Minus at 1 leaves 1 (total 399). Fifty plus taps from 1 would reach 51 but stop at 50,
        // so 50 × 399 = 19950.
        click(R.id.quantity_minus, 1);
        assertEquals("1", text(R.id.txt_quantity));
        assertEquals("399", text(R.id.txt_totalrate));
        click(R.id.quantity_plus, 50);
        assertEquals("50", text(R.id.txt_quantity));
        assertEquals("19950", text(R.id.txt_totalrate));
    }

    @Test
    public void bookChecksTheAddressAndSavesATypedOneFirst() throws Exception {
        // Empty address and PIN extras make the first tap end in a toast, with no dialog.
        open("", "");
        click(R.id.buttonPlace, 1);
        assertEquals("No address found", ShadowToast.getTextOfLatestToast());

        ((TextView) activity.findViewById(R.id.addr_address)).setText("7 Hill Street");
        ((TextView) activity.findViewById(R.id.addr_pincode)).setText("5600");
        click(R.id.buttonPlace, 1);
        TextView pin = activity.findViewById(R.id.addr_pincode);
        // A 4-digit PIN is flagged on the field. No confirmation opens and nothing is stored.
        waitFor("the PIN error", () -> pin.getError() != null);
        assertEquals("Enter a valid 6 digit PIN", pin.getError().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, server.addresses(TestSupport.USER_ID).length());

        pin.setText("560034");
        click(R.id.buttonPlace, 1);
        // With a 6-digit PIN, the typed address is saved to the server and then booked. No payment
        // was chosen, so the order records Cash.
        String orderId = bookNow(confirmation());
        JSONObject saved = server.addresses(TestSupport.USER_ID).getJSONObject(0);
        assertEquals("7 Hill Street", saved.getString("Address"));
        JSONObject order = server.order(orderId);
        assertEquals("7 Hill Street", order.getString("Address"));
        assertEquals("560034", order.getString("PIN"));
        assertEquals("Cash", order.getString("PaymentMode"));
    }

    @Test
    public void addAddressRoundTripKeepsTypeQuantityPaymentAndBooks() throws Exception {
        open("Somewhere near me", "560001");
        RecyclerView types = activity.findViewById(R.id.actypes);
        row(types, 1).itemView.findViewById(R.id.type).performClick();
        waitFor("the Split AC charge", () -> text(R.id.txt_rate).equals("549"));
        click(R.id.quantity_plus, 1);
        click(R.id.img_paytm, 1);

        click(R.id.changeaddr, 1);
        confirmation().findViewById(R.id.add_address).performClick();
        AddAddress add = Robolectric.buildActivity(AddAddress.class,
                Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        // Going back from AddAddress starts a new BookingActivity, and that Intent is used to
        // rebuild the form.
        add.onBackPressed();
        activity = Robolectric.buildActivity(BookingActivity.class,
                Shadows.shadowOf(add).getNextStartedActivity()).setup().get();
        RadioButton split = row(activity.findViewById(R.id.actypes), 1).itemView.findViewById(R.id.type);
        // The rebuilt form must restore the chosen type, quantity 2 (2 × 549 = 1098) and Paytm
        // from that Intent alone.
        assertTrue(split.isChecked());
        assertEquals("Split AC", text(R.id.txt_actype));
        assertEquals("2", text(R.id.txt_quantity));
        assertEquals("1098", text(R.id.txt_totalrate));
        assertEquals("Paytm", activity.payment);

        click(R.id.buttonPlace, 1);
        JSONObject order = server.order(bookNow(confirmation()));
        assertEquals("Split AC", order.getString("AcType"));
        assertEquals("2", order.getString("Quantity"));
        assertEquals("Paytm", order.getString("PaymentMode"));
        // The order keeps the address typed at open. Its saved copy carries the "0.0" latitude
        // from the opening extras.
        assertEquals("Somewhere near me", order.getString("Address"));
        assertEquals("0.0", server.addresses(TestSupport.USER_ID).getJSONObject(0).getString("Latitude"));
    }
}
