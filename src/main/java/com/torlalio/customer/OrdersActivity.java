/*
 * Shows order lists as swipeable tabs. onCreate titles the action bar and enables its up arrow,
 * gives the ViewPager a SectionsPagerAdapter built from this activity and its fragment manager,
 * then binds the TabLayout to that pager so taps and swipes stay in step. The up arrow closes the
 * screen.
 */
package com.torlalio.customer;

import Adapter.SectionsPagerAdapter;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Shows the user's orders in four tabs: Ongoing, Completed, History and Cancelled.
 */
public class OrdersActivity extends AppCompatActivity {

    ViewPager viewPager;
    TabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        // getSupportActionBar returns null when the theme has no action bar; the catch only prints
        // that and lets the pager setup below still run.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("My Orders");
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewPager = findViewById(R.id.view_pager);
        tabs = findViewById(R.id.tabs);
        viewPager.setAdapter(new SectionsPagerAdapter(this, getSupportFragmentManager()));
        // Runs after setAdapter so the tabs are built from this adapter's page titles.
        tabs.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow; finish returns to the screen below, and every item
        // still reaches super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
