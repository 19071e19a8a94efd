/*
 * Two Robolectric tests of the transaction history screen. One records a payment on the stub
 * server over HTTP and checks the row the screen builds from it; the other opens the screen with
 * no payments and checks the empty text. Server data is prepared before the activity is built,
 * because the screen loads it when it starts. The answer arrives on the main looper, which waitFor
 * pumps.
 */
package com.torlalio.customer;

import static com.torlalio.customer.TestSupport.text;
import static org.junit.Assert.assertEquals;

import Server.StubServer;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The transaction history lists the user's recorded payments, or says there are none. */
@RunWith(RobolectricTestRunner.class)
public class TransactionHistoryTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.signIn();
    }

    @Test
    public void listsARecordedPayment() throws Exception {
        String orderId = TestSupport.placeOrder("1");
        // The order is moved to "Payment Pending" before make_transaction is posted, the state in
        // which the payment is recorded.
        server.moveOrder(orderId, "Payment Pending");
        TestSupport.post("make_transaction", "UserId", TestSupport.USER_ID, "OrderId", orderId);
        // The stored transaction is read back, so its generated TransactionId and Date can be
        // compared without knowing them in advance.
        JSONObject paid = server.transactions(TestSupport.USER_ID).getJSONObject(0);

        TransactionHistoryActivity screen = Robolectric.buildActivity(TransactionHistoryActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.transaction_recycler);
        // The adapter can still be null until the answer is delivered, which is why the null check
        // comes first.
        TestSupport.waitFor("the transaction row", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The list is measured and laid out at 1080x1920 by hand so that position 0 gets a view
        // holder; without this, findViewHolderForAdapterPosition can return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;

        assertEquals("ORD1001", text(row, R.id.ordernumber));
        assertEquals(paid.getString("TransactionId"), text(row, R.id.transaction));
        // 399 is the price that placeOrder passes for the order.
        assertEquals("399", text(row, R.id.amount));
        assertEquals(paid.getString("Date"), text(row, R.id.date));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void noPaymentsShowTheEmptyText() {
        TransactionHistoryActivity screen = Robolectric.buildActivity(TransactionHistoryActivity.class).setup().get();
        TextView empty = screen.findViewById(R.id.empty);
        // The empty text becomes visible only once the empty answer has been handled, so the test
        // waits for that.
        TestSupport.waitFor("the empty text", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No transactions", empty.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.transaction_recycler).getVisibility());
    }
}
