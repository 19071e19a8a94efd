/*
 * Checks the order details screen under Robolectric with the stub server. Each test places an
 * order, moves it to a status through StubServer calls or posted requests, then opens the screen
 * with the order id in the intent. open() returns only once the order number is filled, so every
 * assertion runs after the details were bound. row() reduces the screen to one string per status:
 * its visible labels, its visible buttons and the StepView position. The position is read from
 * StepView's private currentStep field by reflection.
 */
package com.torlalio.customer;

import static com.torlalio.customer.TestSupport.post;
import static com.torlalio.customer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Server.StubServer;
import Service.MockExamTimer;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.shuhart.stepview.StepView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest {

    // TestSupport.placeOrder resets the server, so each test places its order before moving it.
    private static StubServer server;

    @Before
    public void setUp() {
        // Kept in a static field so the static helper row() and the setup lambdas reach the same
        // stub.
        server = TestSupport.server();
        TestSupport.signIn();
    }

    private static OrderDetails open(String orderId, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetails.class).putExtra("orderid", orderId);
        // Extras are given as key then value, so they must come in pairs.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        OrderDetails activity = Robolectric.buildActivity(OrderDetails.class, intent).setup().get();
        // The order number starts empty, so any text there means the details answer has been
        // bound.
        waitFor("order details", () -> text(activity, R.id.txt_ordernumber).length() > 0);
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(OrderDetails activity, int id) {
        // Searches from the window's decor view, the same root the dialog lookups use.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static boolean shown(OrderDetails activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void placedOrderShowsDetailsAndPlacementMessageThenCancels() throws Exception {
        String id = TestSupport.placeOrder("1");
        String message = "Order Placed Succesfully...3 Technicians Found...";
        // With status first and a message, the screen opens a dialog whose txtMsg holds that
        // message, as the assertions below require.
        OrderDetails activity = open(id, "status", "first", "message", message);

        assertEquals("ORD1001", text(activity, R.id.txt_ordernumber));
        assertEquals("Dry Service", text(activity, R.id.txt_service_name));
        assertEquals("Window AC", text(activity, R.id.txt_actype));
        assertEquals("399", text(activity, R.id.txt_rate));
        assertEquals("1", text(activity, R.id.txt_quantity));
        assertEquals("399", text(activity, R.id.txt_totalrate));
        assertEquals("Cash", text(activity, R.id.txt_payment));
        // The address line joins name, address, postcode and mobile, each separated by a comma and
        // a space.
        assertEquals("Ravi Kumar, 12 Lake Road, 560001, 9876543210", text(activity, R.id.acc_name));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, text(dialog.getWindow().getDecorView(), R.id.txtMsg));

        activity.findViewById(R.id.btn_cancel).performClick();
        // Cancel answers asynchronously, and the user-cancelled label appearing marks that the
        // answer was handled.
        waitFor("cancelled label", () -> shown(activity, R.id.cancelleduser));
        assertEquals("Order cancelled successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Cancelled By User", server.order(id).getString("Status"));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_cancel).getVisibility());
    }

    @Test
    public void assignedTechnicianCanBeCalledAndPaymentPendingOpensEstimate() throws Exception {
        String id = TestSupport.placeOrder("1");
        server.moveOrder(id, "Accepted");
        OrderDetails activity = open(id);
        assertEquals("You can contact technician Suresh Patil here", text(activity, R.id.technician));

        activity.findViewById(R.id.callbutton).performClick();
        waitFor("call toast", () -> ShadowToast.getTextOfLatestToast() != null);
        // The server answers false when From or To is empty, and names To in its message.
        assertEquals("You will get a call shortly connecting you to 9123450001", ShadowToast.getTextOfLatestToast());

        server.moveOrder(id, "Payment Pending");
        // The screen is opened again rather than refreshed, so it binds afresh for Payment
        // Pending.
        activity = open(id);
        activity.findViewById(R.id.invoice).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewInvoiceActivity.class.getName(), started.getComponent().getClassName());
        // From this screen, a Payment Pending invoice opens as an estimate.
        assertEquals("estimate", started.getStringExtra("status"));
        assertEquals(id, started.getStringExtra("OrderId"));
    }

    @Test
    public void retryingExpiredOrderStartsTimerAndShowsCountdown() throws Exception {
        String id = TestSupport.placeOrder("1");
        server.expireOrder(id);
        OrderDetails activity = open(id);
        Application app = RuntimeEnvironment.getApplication();

        activity.findViewById(R.id.btn_retry).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View root = dialog.getWindow().getDecorView();
        // The dialog is shown before the answer arrives, and its text changes to the retry message
        // once it does.
        waitFor("retry answer", () -> text(root, R.id.txtMsg).startsWith("Searching again"));
        assertTrue(dialog.isShowing());
        assertEquals("Searching again...3 Technicians Found...", text(root, R.id.txtMsg));
        // The timer frame becomes visible with the retry answer, and the MockExamTimer service is
        // started from the application context.
        assertEquals(View.VISIBLE, root.findViewById(R.id.timerframe).getVisibility());
        assertEquals("Retrying", server.order(id).getString("Status"));
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull("MockExamTimer started", service);
        assertEquals(MockExamTimer.class.getName(), service.getComponent().getClassName());

        // 3725000 ms is 3725 s, which is 1 hour, 2 minutes and 5 seconds, so the countdown text
        // reads 01:02:05.
        app.sendBroadcast(new Intent(MockExamTimer.COUNTDOWN_BR).putExtra("countdown", 3725000L));
        // The broadcast is delivered through the main looper, so the looper is idled before the
        // text is read.
        ShadowLooper.idleMainLooper();
        assertEquals("01:02:05", text(root, R.id.countdown));
    }

    /**
     * Lets setup steps throw the checked exceptions that post and the stub may raise.
     */
    private interface Setup {
        void apply(String orderId) throws Exception;
    }

    /** Opens the order after setup and compares "visible labels | visible buttons | step count at current step". */
    private static void row(String status, Setup setup, String expected) throws Exception {
        String id = TestSupport.placeOrder("1");
        setup.apply(id);
        // Confirms that setup really reached the status before judging the screen, so a wrong row
        // cannot come from a setup that did not take.
        assertEquals(status, server.order(id).getString("Status"));
        OrderDetails a = open(id);
        List<String> labels = new ArrayList<>();
        // names and ids are parallel arrays, and their order fixes the order of labels in the
        // expected string.
        String[] names = {"ordered", "expired", "retrying", "accepted", "reached", "inspecting", "working", "paymentpending",
                "completed", "cancelleduser", "cancelledtech"};
        int[] ids = {R.id.ordered, R.id.expired, R.id.retrying, R.id.accepted, R.id.reached, R.id.inspecting, R.id.working,
                R.id.paymentpending, R.id.completed, R.id.cancelleduser, R.id.cancelledtech};
        for (int i = 0; i < ids.length; i++) if (shown(a, ids[i])) labels.add(names[i]);
        List<String> buttons = new ArrayList<>();
        names = new String[]{"retry", "cancel", "invoice", "getinvoice", "call"};
        ids = new int[]{R.id.btn_retry, R.id.btn_cancel, R.id.invoice, R.id.getinvoice, R.id.call_layout};
        for (int i = 0; i < ids.length; i++) if (shown(a, ids[i])) buttons.add(names[i]);
        StepView stepView = a.findViewById(R.id.step_view);
        Field current = StepView.class.getDeclaredField("currentStep");
        current.setAccessible(true);
        // Steps read as the count, then the 0-based current index, so 2 at 1 means the second of
        // two steps.
        String steps = stepView.getStepCount() + " at " + current.get(stepView);
        // The status is the assertion message, so a failing row names its status.
        assertEquals(status, expected, String.join(",", labels) + " | " + String.join(",", buttons) + " | " + steps);
    }

    @Test
    public void statusBranchesShowTheirLabelsButtonsAndSteps() throws Exception {
        String user = TestSupport.USER_ID;
        row("New Order", id -> { }, "ordered | cancel | 0 at 0");
        // Expiry adds retry beside cancel and puts the step view on the second of two steps.
        row("Expired", id -> server.expireOrder(id), "ordered,expired | retry,cancel | 2 at 1");
        row("Retrying", id -> {
            server.expireOrder(id);
            // Retrying is reached by posting refind for the expired order.
            post("refind", "UserId", user, "OrderId", id);
        }, "ordered,expired,retrying | cancel | 3 at 2");
        row("Accepted", id -> server.moveOrder(id, "Accepted"), "ordered,accepted | cancel,call | 2 at 1");
        row("Reached", id -> server.moveOrder(id, "Reached"), "ordered,accepted,reached | call | 3 at 2");
        row("Inspecting", id -> server.moveOrder(id, "Inspecting"), "ordered,accepted,reached,inspecting | call | 4 at 3");
        row("Working", id -> server.moveOrder(id, "Working"), "ordered,accepted,reached,inspecting,working | call | 5 at 4");
        // Payment Pending and Completed keep every progress label but show 2 at 1, not the 5 at 4
        // that Working shows.
        row("Payment Pending", id -> server.moveOrder(id, "Payment Pending"),
                "ordered,accepted,reached,inspecting,working,paymentpending | invoice,call | 2 at 1");
        row("Completed", id -> {
            server.moveOrder(id, "Payment Pending");
            post("make_transaction", "UserId", user, "OrderId", id);
        }, "ordered,accepted,reached,inspecting,working,paymentpending,completed | getinvoice,call | 2 at 1");
        // A user cancel hides the ordered label and every button, which leaves nothing between the
        // two bars.
        row("Cancelled By User", id -> post("cancel_order", "UserId", user, "OrderId", id), "cancelleduser |  | 2 at 1");
    }
}
