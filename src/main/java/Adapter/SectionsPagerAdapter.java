/*
 * Supplies four order tabs to a ViewPager. getItem builds a new fragment for each position, and
 * getPageTitle names it from TAB_TITLES. Positions 0 to 3 map to booked, completed, expired and
 * cancelled orders, so the History tab shows ExpiredOrdersFragment.
 */
package Adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torlalio.customer.CancelledOrdersFragment;
import com.torlalio.customer.CompletedOrdersFragment;
import com.torlalio.customer.ExpiredOrdersFragment;
import com.torlalio.customer.BookedOrdersFragment;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    /**
     * The order must match the switch in getItem and the count of 4 in getCount. The title at
     * index i labels the fragment built for case i.
     */
    private static final String[] TAB_TITLES = new String[]{"Ongoing", "Completed", "History", "Cancelled"};
    Context mContext;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        Fragment fragment = null;

        switch (position){
            case 0:
                fragment = new BookedOrdersFragment();
                break;

            case 1:
                fragment = new CompletedOrdersFragment();
                break;

            case 2:
                fragment = new ExpiredOrdersFragment();
                break;

            case 3:
                fragment = new CancelledOrdersFragment();
                break;
        }

        // Any position outside 0 to 3 returns null. getCount keeps the pager from asking for one.
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TAB_TITLES[position];
    }

    @Override
    public int getCount() {
        return 4;
    }
}
