/*
 * Covers the orders screen under Robolectric with the stub server: which statuses each of the four
 * tabs lists, cancel and retry through confirmation dialogs, pull to refresh, paging of the
 * Cancelled tab on scroll, and leaving the screen while a request is pending. Tab fragments are
 * found by the tag FragmentPagerAdapter gives them, "android:switcher:" plus the pager id and
 * position, after setCurrentItem and an idle of the main looper. Answers come back off the main
 * thread, so every check on a list first waits through TestSupport.waitFor, rows() or settle().
 * rows() also lays the list out so that view holders exist to read.
 */
package com.torlalio.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Server.StubServer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.NetworkDispatcher;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My orders, four tabs of orders by status, with cancel, retry and invoice. */
@RunWith(RobolectricTestRunner.class)
public class OrdersActivityTest {

    /**
     * Pager positions of the tabs, in the title order asserted by the first test.
     */
    private static final int ONGOING = 0, COMPLETED = 1, HISTORY = 2, CANCELLED = 3;

    private StubServer server;
    private OrdersActivity activity;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.signIn();
    }

    private ActivityController<OrdersActivity> open() {
        // The controller is returned so a test can pause, stop and destroy the screen while a
        // request is pending.
        ActivityController<OrdersActivity> screen = Robolectric.buildActivity(OrdersActivity.class).setup();
        activity = screen.get();
        return screen;
    }

    /** Selects the tab and returns its fragment's view. */
    private View tab(int position) {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(position);
        // Lets the pager create the selected fragment before it is looked up by tag.
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position).getView();
    }

    /** Waits for the tab's list to hold count rows, lays them out and returns their texts of viewId. */
    private List<String> rows(View tab, int count, int viewId) {
        RecyclerView recycler = tab.findViewById(R.id.recycler_order);
        // The count must match exactly, so a list still holding its old rows, or no rows, keeps
        // the wait going.
        TestSupport.waitFor(count + " rows", () -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == count);
        // An UNSPECIFIED height lays out every row, so row(tab, i) finds a holder for each
        // position below count.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        recycler.layout(0, 0, 480, recycler.getMeasuredHeight());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            texts.add(((TextView) row(tab, i).findViewById(viewId)).getText().toString());
        }
        return texts;
    }

    private View row(View tab, int position) {
        // Only valid after rows() has laid the list out; otherwise the position may have no
        // holder, and this throws NullPointerException.
        return ((RecyclerView) tab.findViewById(R.id.recycler_order)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** A pull to refresh on the tab, as SwipeRefreshLayout reports it. */
    private static void pull(View tab) throws Exception {
        // Calls the listener that SwipeRefreshLayout stores privately, the same onRefresh a
        // finished pull gesture triggers, without faking touches.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab)).onRefresh();
    }

    /** Lays the tab out 400 px tall and scrolls its list to the bottom. */
    private static void scrollToBottom(View tab) {
        // A fixed 400 px height gives the scroll view a bounded viewport; 100000 is beyond any
        // content, so scrollTo stops at the bottom.
        tab.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        tab.layout(0, 0, 480, 400);
        tab.findViewById(R.id.nestedScroll).scrollTo(0, 100000);
    }

    /** Lets the answers to requests already sent arrive. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of 50 ms, about one second in all, each letting answers arrive and then
        // running what they posted.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static long dispatchers() {
        // Counts live Volley NetworkDispatcher threads; starting a new RequestQueue adds its own
        // dispatchers, so an unchanged count means no queue was added.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    private static int count(View tab) {
        return ((RecyclerView) tab.findViewById(R.id.recycler_order)).getAdapter().getItemCount();
    }

    private void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is checked first, then the positive button runs the action.
        assertEquals(message, Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void eachTabListsItsOwnOrdersAndCompletedOpensInvoice() throws Exception {
        TestSupport.placeOrder("1"); // ORD1001 New Order
        String expired = TestSupport.placeOrder("1"); // ORD1002 Expired
        server.expireOrder(expired);
        String byUser = TestSupport.placeOrder("1"); // ORD1003 Cancelled By User
        TestSupport.post("cancel_order", "UserId", TestSupport.USER_ID, "OrderId", byUser);
        String byTechnician = TestSupport.placeOrder("1"); // ORD1004 Cancelled By Technician
        server.moveOrder(byTechnician, "Cancelled By Technician");
        String completed = TestSupport.placeOrder("1"); // ORD1005 Completed
        server.moveOrder(completed, "Payment Pending");
        TestSupport.post("make_transaction", "UserId", TestSupport.USER_ID, "OrderId", completed);
        server.moveOrder(TestSupport.placeOrder("1"), "Working"); // ORD1006, in no tab
        open();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList("Ongoing", "Completed", "History", "Cancelled"), titles);

        assertEquals(Arrays.asList("ORD1001"), rows(tab(ONGOING), 1, R.id.ordernumber));
        View history = tab(HISTORY);
        assertEquals(Arrays.asList("ORD1002"), rows(history, 1, R.id.ordernumber));
        assertEquals(Arrays.asList("Expired"), rows(history, 1, R.id.status));
        View cancelled = tab(CANCELLED);
        // Cancelled rows come newest first, ORD1004 before ORD1003, whichever side cancelled.
        assertEquals(Arrays.asList("ORD1004", "ORD1003"), rows(cancelled, 2, R.id.ordernumber));
        assertEquals(Arrays.asList("Cancelled By Technician", "Cancelled By User"), rows(cancelled, 2, R.id.status));

        View done = tab(COMPLETED);
        assertEquals(Arrays.asList("ORD1005"), rows(done, 1, R.id.ordernumber));
        row(done, 0).findViewById(R.id.viewdetails).performClick();
        Intent invoice = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewInvoiceActivity.class.getName(), invoice.getComponent().getClassName());
        assertEquals(completed, invoice.getStringExtra("OrderId"));
        // A completed row opens its invoice with status complete, whereas the details screen sends
        // estimate for Payment Pending.
        assertEquals("complete", invoice.getStringExtra("status"));
    }

    @Test
    public void ongoingCancelAfterYesCancelsOnServerAndReloads() throws Exception {
        TestSupport.placeOrder("1");
        String second = TestSupport.placeOrder("1");
        open();
        View ongoing = tab(ONGOING);
        assertEquals(Arrays.asList("ORD1002", "ORD1001"), rows(ongoing, 2, R.id.ordernumber));
        // Ongoing rows hide the retry button.
        assertEquals(View.GONE, row(ongoing, 0).findViewById(R.id.retryorder).getVisibility());

        row(ongoing, 0).findViewById(R.id.cancelorder).performClick();
        confirm("Are you sure want to cancel this order");

        // The stub's status is waited on first; rows() then waits for the reload to one row.
        TestSupport.waitFor("the order cancelled", () -> server.order(second).optString("Status").equals("Cancelled By User"));
        assertEquals(Arrays.asList("ORD1001"), rows(ongoing, 1, R.id.ordernumber));
        assertEquals("Order cancelled successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyRetryAfterYesMakesOrderRetrying() throws Exception {
        String order = TestSupport.placeOrder("1");
        server.expireOrder(order);
        open();
        View history = tab(HISTORY);
        assertEquals(Arrays.asList("ORD1001"), rows(history, 1, R.id.ordernumber));
        // Expired rows in History offer cancel as well as retry.
        assertEquals(View.VISIBLE, row(history, 0).findViewById(R.id.cancelorder).getVisibility());

        row(history, 0).findViewById(R.id.retryorder).performClick();
        confirm("Are you want to find technician?");

        // History does not list Retrying orders, so after the retry it reloads to its empty view.
        TestSupport.waitFor("the history reloaded empty", () -> history.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals("Retrying", server.order(order).getString("Status"));
        assertEquals("Searching again...3 Technicians Found...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyTabShowsNoOrdersWhenNoneHasItsStatus() throws Exception {
        // The server holds one Working order, which no tab lists, so every tab must reach its
        // empty view.
        server.moveOrder(TestSupport.placeOrder("1"), "Working");
        open();
        for (int position : new int[]{ONGOING, COMPLETED, HISTORY, CANCELLED}) {
            View tab = tab(position);
            TestSupport.waitFor("No orders on tab " + position, () -> tab.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
            RecyclerView recycler = tab.findViewById(R.id.recycler_order);
            // An adapter that was never set counts as no rows, the same as an empty one.
            assertEquals(0, recycler.getAdapter() == null ? 0 : recycler.getAdapter().getItemCount());
        }
    }

    @Test
    public void pullingToRefreshTwiceReloadsOngoingAndHistoryOnce() throws Exception {
        TestSupport.placeOrder("1");
        server.expireOrder(TestSupport.placeOrder("1"));
        open();
        View ongoing = tab(ONGOING);
        assertEquals(Arrays.asList("ORD1001"), rows(ongoing, 1, R.id.ordernumber));
        pull(ongoing);
        // Two pulls back to back; the list must still hold one row afterwards, not two.
        pull(ongoing);
        // The rows being reloaded are no longer offered to taps.
        assertNull(((RecyclerView) ongoing.findViewById(R.id.recycler_order)).findViewHolderForAdapterPosition(0));
        rows(ongoing, 1, R.id.ordernumber);
        // After rows() sees one row, settle lets any second reload land, and the count must stay
        // at one.
        settle();
        assertEquals(1, count(ongoing));

        View history = tab(HISTORY);
        assertEquals(Arrays.asList("ORD1002"), rows(history, 1, R.id.ordernumber));
        pull(history);
        pull(history);
        rows(history, 1, R.id.ordernumber);
        settle();
        assertEquals(1, count(history));
        assertEquals(Arrays.asList("ORD1002"), rows(history, 1, R.id.ordernumber));
    }

    @Test
    public void cancelledScrollLoadsTheNextPageOnceAndNothingAfterLeaving() throws Exception {
        // Eleven cancelled orders: the first page shows ten, leaving ORD1001, the oldest, for the
        // next page.
        for (int i = 0; i < 11; i++) {
            server.moveOrder(TestSupport.placeOrder("1"), "Cancelled By Technician");
        }
        open();
        View cancelled = tab(CANCELLED);
        assertEquals(10, rows(cancelled, 10, R.id.ordernumber).size());
        long dispatchers = dispatchers();
        // To the bottom, back up and down again within the two seconds before the page is asked for.
        scrollToBottom(cancelled);
        cancelled.findViewById(R.id.nestedScroll).scrollTo(0, 0);
        scrollToBottom(cancelled);
        // Advances the main looper's clock by two seconds, so the delayed page request becomes due
        // and is sent.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Waiting for exactly one row shows that the next page replaces the ten rows rather than
        // being appended to them.
        rows(cancelled, 1, R.id.ordernumber);
        settle();
        // After settle the list still holds one row, the oldest order.
        assertEquals(1, count(cancelled));
        assertEquals(Arrays.asList("ORD1001"), rows(cancelled, 1, R.id.ordernumber));
        assertTrue("the page reuses the tab's request queue", dispatchers() <= dispatchers);

        // A second screen over the same data, which is left with its page request still pending.
        ActivityController<OrdersActivity> screen = open();
        View again = tab(CANCELLED);
        rows(again, 10, R.id.ordernumber);
        scrollToBottom(again);
        screen.pause().stop().destroy(); // left before the next page is asked for
        // The two seconds now run after destroy, and the test fails if the due page request
        // throws.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void leavingWhileCancelOrRetryIsPendingDoesNotCrash() throws Exception {
        TestSupport.placeOrder("1");
        server.expireOrder(TestSupport.placeOrder("1"));
        ActivityController<OrdersActivity> screen = open();
        View ongoing = tab(ONGOING);
        rows(ongoing, 1, R.id.ordernumber);
        synchronized (server) { // the server answers only once the screen is left
            row(ongoing, 0).findViewById(R.id.cancelorder).performClick();
            confirm("Are you sure want to cancel this order");
            ShadowLooper.idleMainLooper(); // the dialog's listener sends the request
            screen.pause().stop().destroy();
        }
        // Once the lock is released, the held answer reaches a destroyed screen; settle delivers
        // it, and any exception there fails the test.
        settle();

        // The same check, for retry on the History tab.
        screen = open();
        View history = tab(HISTORY);
        rows(history, 1, R.id.ordernumber);
        synchronized (server) {
            row(history, 0).findViewById(R.id.retryorder).performClick();
            confirm("Are you want to find technician?");
            ShadowLooper.idleMainLooper();
            screen.pause().stop().destroy();
        }
        settle();
    }
}
