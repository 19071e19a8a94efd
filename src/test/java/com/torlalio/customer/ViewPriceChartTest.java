/*
 * Tests of the price chart screen. A spinner of four AC types, with "View All" selected first,
 * filters a RecyclerView that the stub server fills in pages, ten rows first. Scrolling the
 * NestedScrollView to the bottom shows a loading footer and asks for the next page two seconds
 * later. The tests use the activity's spinner, rv_item_list and scrollview fields directly. They
 * drive the main looper by hand: idling it, moving its clock on two seconds, or polling through
 * waitFor. They cover the first page, paging one type to its end, a retry after a failed page, and
 * a pending page dropped when the type changes.
 */
package com.torlalio.customer;

import static com.torlalio.customer.TestSupport.text;
import static org.junit.Assert.assertEquals;

import Constant.AppConfig;

import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ViewPriceChartTest {

    private ViewPriceChart screen;

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.signIn();
        // Built only after the server and session are ready, since the screen loads types and rows
        // as it starts.
        screen = Robolectric.buildActivity(ViewPriceChart.class).setup().get();
    }

    @Test
    public void viewAllShowsFirstPageOfEveryType() {
        // The spinner is filled from the server's answer, so its count is 0 until that arrives.
        TestSupport.waitFor("AC types", () -> screen.spinner.getCount() == 4);
        assertEquals("View All", screen.spinner.getSelectedItem());
        waitForRows(10);
        View first = row(0);
        assertEquals("Window AC", text(first, R.id.txt_actype));
        // Under "View All" the first row is the Window AC gas charging price, at 1800 per kg.
        assertEquals("Gas Charging", text(first, R.id.txt_name));
        assertEquals("₹ 1800/-per kg", text(first, R.id.txt_price));
    }

    @Test
    public void oneTypeListsOnlyItsRowsAndScrollingAppendsTheNextPage() {
        TestSupport.waitFor("AC types", () -> screen.spinner.getCount() == 4);
        waitForRows(10);
        screen.spinner.setSelection(2, false); // as a tap in the drop-down; setSelection(int) is shadowed to fire twice
        // rowsOf counts only rows that are bound and match, so 10 means every row on the first
        // page is a Split AC row.
        TestSupport.waitFor("Split AC rows", () -> rowsOf("Split AC") == 10);
        assertEquals(10, screen.rv_item_list.getAdapter().getItemCount());

        scrollToBottom();
        // Split AC has twelve rows, so the second page adds two and the footer hides again.
        waitForRows(12);
        assertEquals(12, rowsOf("Split AC"));
        assertEquals("Installation Stand", text(row(11), R.id.txt_name));
        assertEquals("₹ 1500/-per piece", text(row(11), R.id.txt_price));
        assertEquals(View.GONE, screen.findViewById(R.id.loading).getVisibility());

        // scrollToBottom still sees the footer, but the answer adds nothing and the count stays
        // 12.
        scrollToBottom();
        TestSupport.waitFor("end of list", () -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals(12, screen.rv_item_list.getAdapter().getItemCount());

        // after the end of one type, another type still pages on
        screen.spinner.setSelection(1, false);
        // Reaching the end for Split AC must not stop paging for Window AC, which pages on from 10
        // to 12.
        TestSupport.waitFor("Window AC rows", () -> rowsOf("Window AC") == 10);
        scrollToBottom();
        waitForRows(12);
        assertEquals(12, rowsOf("Window AC"));
    }

    @Test
    public void failedPageLetsScrollingTryAgain() {
        TestSupport.waitFor("AC types", () -> screen.spinner.getCount() == 4);
        screen.spinner.setSelection(2, false);
        TestSupport.waitFor("Split AC rows", () -> rowsOf("Split AC") == 10);
        String url = AppConfig.URL_GET_PRICECARD;
        // URL_GET_PRICECARD is a static field that every later test uses, so the finally block
        // restores it even if the wait fails.
        AppConfig.URL_GET_PRICECARD = AppConfig.URL + "no_such_path"; // the server answers 404
        try {
            scrollToBottom();
            TestSupport.waitFor("failed page", () -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);
        } finally {
            AppConfig.URL_GET_PRICECARD = url;
        }
        // After the failure hides the footer, a new scroll asks again and gets the same second
        // page: 12 rows, none lost or doubled.
        scrollToBottom();
        waitForRows(12);
    }

    @Test
    public void changingTypeDropsThePendingPageOfTheOldType() {
        TestSupport.waitFor("AC types", () -> screen.spinner.getCount() == 4);
        screen.spinner.setSelection(2, false);
        TestSupport.waitFor("Split AC rows", () -> rowsOf("Split AC") == 10);
        NestedScrollView scroll = screen.scrollview;
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight()); // the next page waits two seconds
        // Idling runs only the tasks due now, so the delayed page request is queued but not yet
        // sent.
        ShadowLooper.idleMainLooper();
        screen.spinner.setSelection(1, false);
        // The type is changed before the two seconds pass; moving the clock on then runs the old
        // type's delayed task.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        TestSupport.waitFor("Window AC rows", () -> rowsOf("Window AC") == 10);
        // The looper keeps running for another second so that a late Split AC answer could land;
        // the count staying at 10 shows it was dropped.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals(10, screen.rv_item_list.getAdapter().getItemCount());
    }

    /**
     * Scrolls to the top first so that the move to the bottom is a real scroll change even when
     * the list already sits at the bottom.
     */
    private void scrollToBottom() {
        NestedScrollView scroll = screen.scrollview;
        scroll.scrollTo(0, 0);
        ShadowLooper.idleMainLooper();
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        ShadowLooper.idleMainLooper();
        // the footer shows while the next page is asked for, two seconds on
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loading).getVisibility());
        // Moves the looper clock past the two-second delay so the request goes out; its answer
        // still needs waitFor.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    private void waitForRows(int count) {
        TestSupport.waitFor(count + " rows", () -> screen.rv_item_list.getAdapter().getItemCount() == count);
    }

    /**
     * Rows without a view holder are not counted, so the result can be lower than the adapter's
     * item count.
     */
    private int rowsOf(String acType) {
        int n = 0;
        RecyclerView recycler = screen.rv_item_list;
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(i);
            n += holder != null && acType.equals(text(holder.itemView, R.id.txt_actype)) ? 1 : 0;
        }
        return n;
    }

    /**
     * Waits until the row at that position is bound before returning its view.
     */
    private View row(int position) {
        RecyclerView recycler = screen.rv_item_list;
        TestSupport.waitFor("row " + position, () -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }
}
