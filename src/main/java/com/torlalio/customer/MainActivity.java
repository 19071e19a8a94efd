/*
 * Home screen that reads the last known location, puts a marker there on the map, and loads the
 * services and their AC types from the server. onCreate reads the location before asking for the
 * map; getServices then selects the first service and calls getACTypes, which fills the three
 * parallel AC lists, and a tap on a service reloads them. book_order reads the selected service,
 * the first AC entry and the location fields, so it opens BookingActivity only once AC types have
 * arrived. All three server requests share one queue, which onDestroy cancels and stops.
 */
package com.torlalio.customer;

import Adapter.ACTypeAdapterNew;
import Adapter.MapCustomWindowAdapter;
import Adapter.OrdersAdapter;
import Adapter.SliderItemAdapter;

import Constant.AppConfig;

import Models.Orders;
import Models.SliderItem;

import Service.GlobalSyncService;

import Utils.LocationManager_check;
import Utils.SessionManager;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen: a map with a marker at the last known location, the services and the AC types of
 * the selected service. The marker's info window books; the options menu opens the other screens.
 */
public class MainActivity extends AppCompatActivity implements OnMapReadyCallback {

    SessionManager session;
    RecyclerView service_recycler, actype_recycler;
    /**
     * Services from the last successful getServices reply; the service tap listener looks them up
     * by position.
     */
    List<SliderItem> sliderItems = new ArrayList<>();
    /**
     * Parallel lists of the selected service's AC types, in the order the server sends them.
     */
    ArrayList<String> ac_id = new ArrayList<>();
    ArrayList<String> ac_price = new ArrayList<>();
    ArrayList<String> ac_type = new ArrayList<>();
    ACTypeAdapterNew acTypeAdapter;
    /**
     * The selected service, set to the first one loaded or by a tap, and read by getACTypes and
     * book_order.
     */
    String service_id = "", service_name = "";
    /**
     * These stay 0.0 when no location is known, and the marker and geocoder then use 0.0, 0.0.
     */
    double latitude = 0.0, longitude = 0.0;
    /**
     * Filled from the geocoder's first result and sent to the booking form.
     */
    String address = "", pincode = "";
    /**
     * Replaced by a new dialog on every successful current-orders load.
     */
    public AlertDialog orders_dialog;
    /**
     * Shared by getServices, getACTypes and getCurrentOrders, so onDestroy can cancel all their
     * requests at once.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The queue must exist before getServices, at the end of onCreate, adds to it.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        try {
            session = new SessionManager(getApplicationContext());

            service_recycler = findViewById(R.id.service_recycler);
            actype_recycler = findViewById(R.id.actype_recycler);
            service_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            actype_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        } catch (Exception e) {
            e.printStackTrace();
        }

        LocationManager_check check = new LocationManager_check(this);
        // When location service is off, only an error is shown; startup goes on, and the location
        // may stay 0.0, 0.0.
        if (!check.isLocationServiceAvailable()) {
            check.createLocationServiceError();
        }

        GlobalSyncService.start(this);

        getLocation();

        // The location is read first, because the map may call onMapReady at once.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // Services load last, and their reply is what first fills service_id and the AC lists.
        getServices();
    }

    /**
     * Last known location, GPS first, then network; 0.0, 0.0 when there is none. Its address line
     * and PIN stay "" when the geocoder finds nothing.
     */
    private void getLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            // Without location permission this throws SecurityException, which is logged and
            // leaves the coordinates as they were.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (SecurityException e) {
            Log.v("Exception", "" + e);
        }

        try {
            Geocoder geocoder = new Geocoder(this);
            // The geocoder runs even when no location was found, asking about 0.0, 0.0; an
            // IOException is logged and the address fields keep their values.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                // Only the first address line and its postal code are kept.
                address = addresses.get(0).getAddressLine(0);
                pincode = addresses.get(0).getPostalCode();
            }
        } catch (IOException e) {
            Log.v("Exception", "" + e);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The custom window adapter draws the marker's info window, and a tap on that window
        // starts the booking.
        googleMap.setInfoWindowAdapter(new MapCustomWindowAdapter(this));
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                book_order();
            }
        });
        // The marker uses the location read once in onCreate and is titled with the geocoded
        // address line.
        Marker marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title(address));
        // Opening the info window at once gives the user something to tap without first tapping
        // the marker.
        marker.showInfoWindow();
    }

    /**
     * Opens the booking form with the selected service and the first AC type of the list. Does
     * nothing until the AC types have loaded.
     */
    public void book_order() {
        // The three AC lists are filled together, so a non-empty ac_id means index 0 also exists
        // in ac_type and ac_price.
        if (ac_id.size() > 0) {
            Intent intent = new Intent(MainActivity.this, BookingActivity.class);
            intent.putExtra("from", "home");
            intent.putExtra("service_id", service_id);
            intent.putExtra("service_name", service_name);
            intent.putExtra("acid", ac_id.get(0));
            intent.putExtra("actype", ac_type.get(0));
            intent.putExtra("accharge", ac_price.get(0));
            intent.putExtra("address", address);
            intent.putExtra("pincode", pincode);
            // Coordinates travel as strings, so 12.5 becomes "12.5" and no fix becomes "0.0".
            intent.putExtra("lat", String.valueOf(latitude));
            intent.putExtra("long", String.valueOf(longitude));
            startActivity(intent);
        }
    }

    /**
     * Loads the services; the first one is selected and its AC types load at once.
     */
    private void getServices() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                AppConfig.URL_GET_SERVICES, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {
                        // The old services are dropped only when the new reply has a true status.
                        sliderItems.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            sliderItems.add(new SliderItem(object.getString("ServiceId"), object.getString("WhiteIcon"),
                                    object.getString("Name"), object.getString("BlueIcon")));
                        }
                        // A new adapter is made for each reply, and its listener gets the tapped
                        // position in sliderItems.
                        SliderItemAdapter sliderItemAdapter = new SliderItemAdapter(MainActivity.this, sliderItems, new SliderItemAdapter.ItemClickLstener() {
                            @Override
                            public void onClick(int pos) {
                                service_id = sliderItems.get(pos).getId();
                                service_name = sliderItems.get(pos).getText();
                                getACTypes();
                            }
                        });
                        service_recycler.setAdapter(sliderItemAdapter);

                        // With an empty service list nothing is selected, the AC lists stay empty
                        // and book_order does nothing.
                        if (sliderItems.size() > 0) {
                            service_id = sliderItems.get(0).getId();
                            service_name = sliderItems.get(0).getText();
                            getACTypes();
                        }
                    } else {
                        // A false status keeps the previous services and shows the server's msg.
                        Toast.makeText(MainActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("Error", "" + error);
                Toast.makeText(MainActivity.this, "Something went wrong! Please try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_KEY, AppConfig.API_VALUE);
                return params;
            }
        };

        // The three arguments are the initial timeout in milliseconds, the number of retries and
        // the backoff multiplier: here 0, 1 and Volley's default.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the AC types of the selected service. The lists are emptied first, so book_order
     * waits for the new ones.
     */
    private void getACTypes() {
        // Emptying the lists and notifying the adapter at once keeps the old service's AC types
        // from being shown or booked while the new ones load.
        ac_id.clear();
        ac_price.clear();
        ac_type.clear();
        if (acTypeAdapter != null) {
            acTypeAdapter.notifyDataSetChanged();
        }
        // The service id is copied now, so the body carries the service chosen at call time even
        // if a later tap changes service_id before Volley builds the body.
        final String serviceid = service_id;

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                AppConfig.URL_GETACTYPES_BYSERVICE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {
                        // Clearing again in the reply matters when requests overlap after quick
                        // taps: each reply replaces the lists instead of adding to the previous
                        // reply's items, so they hold only the reply that arrived last.
                        ac_id.clear();
                        ac_price.clear();
                        ac_type.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            ac_id.add(object.getString("AcTypeId"));
                            ac_type.add(object.getString("Name"));
                            ac_price.add(object.getString("Charge"));
                        }
                        // A new adapter is built over the same three lists each time.
                        acTypeAdapter = new ACTypeAdapterNew(MainActivity.this, ac_id, ac_price, ac_type);
                        actype_recycler.setAdapter(acTypeAdapter);
                    } else {
                        // A false status leaves the lists empty, so booking stays off for this
                        // service.
                        Toast.makeText(MainActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("Error", "" + error);
                // On an error the lists stay empty as well.
                Toast.makeText(MainActivity.this, "Something went wrong! Please try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_KEY, AppConfig.API_VALUE);
                params.put("UserId", session.getId());
                params.put("ServiceId", serviceid);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the ongoing orders and shows them in orders_dialog, or "No current orders" when there
     * are none.
     */
    private void getCurrentOrders() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                AppConfig.URL_VIEW_ONGOING_ORDERS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    // The list is made fresh for each reply, so a false status still opens the
                    // dialog, with no orders in it.
                    List<Orders> ordersList = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            Orders orders = new Orders();
                            orders.setOrderId(object.getString("OrderId"));
                            // Both the status text and its code are kept on each order.
                            orders.setOrderStatus(object.getString("Status"));
                            orders.setOrderStatusCodename(object.getString("StatusCode"));
                            orders.setOrderService(object.getString("Service"));
                            orders.setAirCondType(object.getString("AcType"));
                            orders.setTechnicianFname(object.getString("TechnicianFirstName"));
                            orders.setTechnicianLname(object.getString("TechnicianLastName"));
                            orders.setTechnicianMobileNo(object.getString("TechnicianMobile"));
                            orders.setFromAddress(object.getString("Address"));
                            ordersList.add(orders);
                        }
                    }

                    // Inflated with no parent because the dialog takes the view through setView.
                    View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.orders_dialog, null);
                    RecyclerView orders_recycler = view.findViewById(R.id.orders_recycler);
                    TextView no_orders = view.findViewById(R.id.no_orders);
                    orders_recycler.setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, false));
                    // The adapter is set even for an empty list, before the emptiness check.
                    orders_recycler.setAdapter(new OrdersAdapter(MainActivity.this, ordersList));
                    // With no orders, the list is hidden and the no_orders text is shown in its
                    // place.
                    if (ordersList.size() == 0) {
                        no_orders.setVisibility(View.VISIBLE);
                        orders_recycler.setVisibility(View.GONE);
                    }

                    // Each load builds and shows a new dialog and keeps it in orders_dialog.
                    orders_dialog = new AlertDialog.Builder(MainActivity.this)
                            .setTitle("Current orders")
                            .setView(view)
                            .create();
                    orders_dialog.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("Error", "" + error);
                Toast.makeText(MainActivity.this, "Something went wrong! Please try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_KEY, AppConfig.API_VALUE);
                params.put("UserId", session.getId());
                return params;
            }
        };

        // Same retry settings as the other two requests.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling every pending request keeps their listeners from touching this destroyed
        // activity; stop then ends the queue's threads.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        // Returning true is what lets the menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_current_orders) {
            // Current orders opens a dialog here instead of a new screen.
            getCurrentOrders();
        } else if (id == R.id.action_my_orders) {
            startActivity(new Intent(MainActivity.this, OrdersActivity.class));
        } else if (id == R.id.action_price_chart) {
            startActivity(new Intent(MainActivity.this, ViewPriceChart.class));
        } else if (id == R.id.action_transactions) {
            startActivity(new Intent(MainActivity.this, TransactionHistoryActivity.class));
        } else if (id == R.id.action_profile) {
            startActivity(new Intent(MainActivity.this, ProfileActivity.class));
        }
        // Every choice, handled or not, also goes through the superclass.
        return super.onOptionsItemSelected(item);
    }
}
