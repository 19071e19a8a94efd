/*
 * Tests the signed-in home screen under Robolectric with the stub server: the service tiles, the
 * AC types of the selected service, the booking launched from the info panel, the current-orders
 * dialog, the location-settings prompt and the options menu. Nothing draws views in these tests,
 * so rows() measures and lays out a RecyclerView itself before collecting its view holders.
 * rowTexts() reduces each row to its visible, non-empty texts so that lists compare as short
 * strings. openCurrentOrders nulls orders_dialog before clicking the menu item, so its wait can
 * only end on the newly built dialog.
 */
package com.torlalio.customer;

import static com.torlalio.customer.TestSupport.text;
import static com.torlalio.customer.TestSupport.server;
import static com.torlalio.customer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import Server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    StubServer stub;
    MainActivity home;
    ShadowActivity shadow;

    @Before
    public void setUp() {
        stub = server();
        TestSupport.signIn();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadow = Shadows.shadowOf(home);
    }

    @Test
    public void servicesShowAndInfoWindowBooksTheTappedServiceWithItsFirstACType() {
        RecyclerView services = home.findViewById(R.id.service_recycler);
        waitFor("services", () -> rows(services).size() == 5);
        assertEquals("[Dry Service] [Wet Service] [Installation] [Dismantle] [Complaint]", String.join(" ", rowTexts(services)));
        // The first service's AC types load with no tap, so the screen starts with Dry Service
        // selected.
        waitFor("Dry AC types", () -> rowTexts(home.findViewById(R.id.actype_recycler)).size() == 3);

        // Tapping Wet Service starts a new AC-type load; the info-panel click straight after it
        // must not book while the Dry types are still shown.
        rows(services).get(1).findViewById(R.id.linear).performClick();
        home.findViewById(R.id.llinfo).performClick();
        assertNull("no booking until the tapped service's AC types load", shadow.getNextStartedActivity());
        waitFor("Wet AC types", () -> rowTexts(home.findViewById(R.id.actype_recycler)).contains("[Window AC, ₹ 499]"));
        assertEquals("[[Window AC, ₹ 499], [Split AC, ₹ 649], [Cassette AC, ₹ 799]]",
                rowTexts(home.findViewById(R.id.actype_recycler)).toString());
        // Selection shows only as title colour: the tapped tile takes the selected colour, and the
        // first tile's title returns to white.
        assertEquals(0xFF0070B5, title(rows(services).get(1)).getCurrentTextColor());
        assertEquals(Color.WHITE, title(rows(services).get(0)).getCurrentTextColor());

        home.findViewById(R.id.llinfo).performClick();
        Intent booking = shadow.getNextStartedActivity();
        assertEquals(BookingActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals("home", booking.getStringExtra("from"));
        // The booking carries the tapped service, id 2, and its first AC type, Window AC at 499,
        // taken from the list just shown.
        assertEquals("2", booking.getStringExtra("service_id"));
        assertEquals("Wet Service", booking.getStringExtra("service_name"));
        assertEquals("1", booking.getStringExtra("acid"));
        assertEquals("Window AC", booking.getStringExtra("actype"));
        assertEquals("499", booking.getStringExtra("accharge"));
    }

    @Test
    public void currentOrdersShowAcceptedOrderWhoseCallDialsTheTechnicianAndCardTapCloses() throws Exception {
        String orderId = TestSupport.placeOrder("1");
        // placeOrder returns the new order's id, and moveOrder sets that order's status directly
        // in the stub.
        stub.moveOrder(orderId, "Accepted");

        View row = openCurrentOrders().get(0);
        assertEquals("Accepted", text(row, R.id.ord_status));
        assertEquals("Suresh Patil", text(row, R.id.tech_name));
        assertEquals("Dry Service", text(row, R.id.servicetype));
        assertEquals("Window AC", text(row, R.id.actype));

        row.findViewById(R.id.call).performClick();
        Intent dial = shadow.getNextStartedActivity();
        // The call button opens the dialer with the technician's number filled in; it does not
        // place the call itself.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9123450001", dial.getDataString());

        row.findViewById(R.id.order_card).performClick();
        assertFalse(home.orders_dialog.isShowing());
    }

    @Test
    public void currentOrdersSayNoneWhenEmptyAndHideTechnicianWhileAssigned() throws Exception {
        // With no orders the dialog still opens, showing the no-orders text in place of the hidden
        // list.
        assertTrue(openCurrentOrders().isEmpty());
        assertEquals(View.VISIBLE, home.orders_dialog.findViewById(R.id.no_orders).getVisibility());
        assertEquals(View.GONE, home.orders_dialog.findViewById(R.id.orders_recycler).getVisibility());
        home.orders_dialog.dismiss();

        stub.moveOrder(TestSupport.placeOrder("2"), "Assigned");
        View row = openCurrentOrders().get(0);
        assertEquals("Assigned", text(row, R.id.ord_status));
        // An Assigned order shows no technician yet, so the name and the call button stay hidden.
        assertEquals(View.GONE, row.findViewById(R.id.tech_name).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.call).getVisibility());
    }

    @Test
    public void rowReusedFromAssignedForAcceptedOrderShowsTechnicianAndCall() throws Exception {
        String assigned = TestSupport.placeOrder("2");
        stub.moveOrder(assigned, "Assigned");
        stub.moveOrder(TestSupport.placeOrder("1"), "Accepted");
        List<View> rows = openCurrentOrders();
        assertEquals("Assigned", text(rows.get(1), R.id.ord_status));

        // The recycler binds the Assigned row's holder again, now for the Accepted order (newest first).
        RecyclerView orders = home.orders_dialog.findViewById(R.id.orders_recycler);
        orders.getAdapter().bindViewHolder(orders.getChildViewHolder(rows.get(1)), 0);
        assertEquals("Accepted", text(rows.get(1), R.id.ord_status));
        // Binding must set both views back to VISIBLE; otherwise a holder that last showed an
        // Assigned order keeps them hidden.
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.tech_name).getVisibility());
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.call).getVisibility());
    }

    @Test
    public void networkLocationAloneNeedsNoLocationPrompt() {
        ShadowLocationManager locations = Shadows.shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE));
        // GPS off with network on counts as a usable location source, so a new MainActivity raises
        // no alert.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Forgets dialogs from earlier activities, so the null check sees only this build.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With both providers off, the next MainActivity shows the alert.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void menuOpensTheOtherScreens() {
        // Parallel arrays: menu item i must start screens[i].
        int[] items = {R.id.action_my_orders, R.id.action_price_chart, R.id.action_transactions, R.id.action_profile};
        Class<?>[] screens = {OrdersActivity.class, ViewPriceChart.class, TransactionHistoryActivity.class, ProfileActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadow.clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Taps "Current orders" and waits for its dialog; returns the order rows shown. */
    private List<View> openCurrentOrders() {
        home.orders_dialog = null;
        shadow.clickMenuItem(R.id.action_current_orders);
        waitFor("orders dialog", () -> home.orders_dialog != null && home.orders_dialog.isShowing());
        RecyclerView orders = home.orders_dialog.findViewById(R.id.orders_recycler);
        return rows(orders);
    }

    private static List<View> rows(RecyclerView recycler) {
        // The list is exactly 1080 px wide and at most 1920 px tall, so holders exist only for
        // rows that fit; any row past that height has no holder and is left out of the returned
        // list.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 1080, recycler.getMeasuredHeight());
        // Runs work posted to the main looper during layout before the holders are looked up.
        ShadowLooper.idleMainLooper();
        List<View> rows = new ArrayList<>();
        // A list with no adapter yet counts as zero rows, which lets waitFor keep polling instead
        // of failing.
        int count = recycler.getAdapter() == null ? 0 : recycler.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                rows.add(holder.itemView);
            }
        }
        return rows;
    }

    /** The visible, non-empty texts of each row. */
    private static List<String> rowTexts(RecyclerView recycler) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(recycler)) {
            List<String> own = new ArrayList<>();
            collect(row, own);
            texts.add(own.toString());
        }
        return texts;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view skips its whole subtree, so text inside hidden children never
        // counts.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are dropped, which is why an AC row reads as [Window AC, ₹ 499] with no
        // blanks.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static TextView title(View tile) {
        return tile.findViewById(R.id.serviceTitle);
    }
}
