/*
 * Tests of the invoice screen, opened for one order with status "estimate". Paying opens a
 * Razorpay Checkout whose outcome each test sets with approveNextPayment; the order's status on
 * the stub server decides whether the payment is recorded. The payment test runs three rounds
 * against the same screen: a cancelled checkout, an approved payment the server refuses, then an
 * approved payment it accepts.
 */
package com.torlalio.customer;

import Server.StubServer;

import static com.torlalio.customer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.razorpay.Checkout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewInvoiceActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.signIn();
    }

    /**
     * Builds the intent the screen expects, with the order id and the "estimate" status as extras.
     */
    private static ViewInvoiceActivity open(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewInvoiceActivity.class)
                .putExtra("OrderId", orderId).putExtra("status", "estimate");
        return Robolectric.buildActivity(ViewInvoiceActivity.class, intent).setup().get();
    }

    @Test
    public void paysThePendingAmountOnceThePaymentGoesThrough() throws Exception {
        String orderId = TestSupport.placeOrder("1");
        server.moveOrder(orderId, "Payment Pending");
        ViewInvoiceActivity activity = open(orderId);
        TextView amount = activity.findViewById(R.id.amount_payable);
        // The amount shows only after the order loads; 399 is the price placeOrder used.
        waitFor("the amount", () -> amount.getText().toString().equals("Make transaction of ₹ 399"));

        // With no payment approved, the checkout ends cancelled: a toast appears, nothing is
        // recorded and the status stays "Payment Pending".
        amount.performClick();
        assertEquals("Payment cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.transactions(TestSupport.USER_ID).length());
        assertEquals("Payment Pending", server.order(orderId).getString("Status"));

        server.moveOrder(orderId, "Working"); // the server refuses to record it: the user is told, and stays
        // An approval applies to the next payment only, so it is set again before each click.
        Checkout.approveNextPayment("pay_2");
        amount.performClick();
        waitFor("the refusal", () -> "No payment pending for this order".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the user stays on the invoice, so no activity has been started.
        assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivity());

        server.moveOrder(orderId, "Payment Pending");
        Checkout.approveNextPayment("pay_1");
        amount.performClick();
        // The one-element array lets the lambda keep the intent it took; getNextStartedActivity
        // removes the intent, and a lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        waitFor("home", () -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // The accepted payment is stored with the order amount and the approved payment id, and
        // the order moves to "Completed".
        assertEquals("399", server.transactions(TestSupport.USER_ID).getJSONObject(0).getString("Amount"));
        assertEquals("pay_1", server.transactions(TestSupport.USER_ID).getJSONObject(0).getString("TransactionId"));
        assertEquals("Completed", server.order(orderId).getString("Status"));
    }

    @Test
    public void showsNoInvoiceBeforePaymentPending() throws Exception {
        String orderId = TestSupport.placeOrder("1");
        // While the order is still "Working", no invoice is shown, and tapping the amount gives
        // only the generic error toast.
        server.moveOrder(orderId, "Working");
        ViewInvoiceActivity activity = open(orderId);
        View none = activity.findViewById(R.id.no_pdf_display);
        waitFor("no invoice", () -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.view_pdf).getVisibility());

        activity.findViewById(R.id.amount_payable).performClick();
        assertEquals("Something went wrong! Please try again", ShadowToast.getTextOfLatestToast());
    }
}
