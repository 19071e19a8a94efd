/*
 * Shows the signed-in customer's booked orders in a vertical list and lets them retry or cancel an
 * order, or open its details. Each load posts the API key and the session user id, then fills nine
 * parallel lists, one entry per order at the same index, and hands those list objects to a newly
 * built adapter. The adapter's retry and cancel callbacks ask for confirmation in a dialog, post
 * the chosen order id, and on a true status reload the whole list through the same loading method.
 * Loading starts from onCreateView and from pull-to-refresh, and all requests go through one queue
 * that is made in onCreate and cancelled and stopped in onDestroy.
 */
package com.torlalio.customer;

import Adapter.BookedOrderAdapter;

import Constant.AppConfig;

import Utils.SessionManager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookedOrdersFragment extends Fragment {
    RecyclerView recycler_order;
    BookedOrderAdapter adapter;
    /**
     * OrderId through cancancel are parallel lists filled together in one parse loop. A position
     * reported by the adapter therefore indexes the same order in each of them.
     */
    ArrayList<String> OrderId = new ArrayList<>();
    ArrayList<String> ordernumber = new ArrayList<>();
    ArrayList<String> servicetype = new ArrayList<>();
    ArrayList<String> actype = new ArrayList<>();
    ArrayList<String> quantity = new ArrayList<>();
    ArrayList<String> status = new ArrayList<>();
    ArrayList<String> expiry = new ArrayList<>();
    ArrayList<Boolean> canretry = new ArrayList<>();
    ArrayList<Boolean> cancancel = new ArrayList<>();
    SessionManager sessionManager;
    SwipeRefreshLayout mSwipeRefreshLayout;
    NestedScrollView nestedScroll;
    TextView empty;
    LinearLayout bottomLayout;
    boolean isLoading = false;
    /**
     * Built once per fragment instance in onCreate, not per view, so it outlives view recreation
     * until onDestroy cancels and stops it.
     */
    RequestQueue requestQueue;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestQueue = Volley.newRequestQueue(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booked_orders, container, false);
        try {
            sessionManager = new SessionManager(getContext());
            recycler_order = view.findViewById(R.id.recycler_order);
            nestedScroll = view.findViewById(R.id.nestedScroll);
            bottomLayout = view.findViewById(R.id.loading);
            empty = view.findViewById(R.id.empty);


            // Vertical and not reversed, so the first order in the response's "data" array is
            // drawn at the top.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recycler_order.setLayoutManager(layoutManager);


            mSwipeRefreshLayout = view.findViewById(R.id.swipelayout);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.black);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                                         @Override
                                                         public void onRefresh() {
                                                             // Pull-to-refresh empties the lists before
                                                             // reloading, so the new response replaces the old
                                                             // rows instead of adding to them.
                                                             OrderId.clear();
                                                             ordernumber.clear();
                                                             servicetype.clear();
                                                             actype.clear();
                                                             quantity.clear();
                                                             status.clear();
                                                             expiry.clear();
                                                             canretry.clear();
                                                             cancancel.clear();
                                                             get_OrderHistory();
                                                             // The spinner is turned off right after the request
                                                             // is queued, not when the response arrives, because
                                                             // get_OrderHistory only enqueues and returns.
                                                             mSwipeRefreshLayout.setRefreshing(false);
                                                         }
                                                     }
            );

            // Runs on every view creation, for example when the fragment comes back from the back
            // stack, so each new view starts from empty lists and a fresh load.
            OrderId.clear();
            ordernumber.clear();
            servicetype.clear();
            actype.clear();
            quantity.clear();
            status.clear();
            expiry.clear();
            canretry.clear();
            cancancel.clear();
            get_OrderHistory();


        } catch (Exception ex) {
            // Any failure while wiring the views is only printed, and the inflated view is still
            // returned.
            ex.printStackTrace();
        }
        return view;
    }

    /**
     * Clears all nine lists, then posts the API key and the session user id. When "status" is
     * true, the lists are cleared again and refilled, so overlapping loads do not duplicate rows,
     * and a new adapter is built. When it is false, the empty view is shown and the current
     * adapter is left in place. Network errors show a toast.
     */
    private void get_OrderHistory() {
        OrderId.clear();
        ordernumber.clear();
        servicetype.clear();
        actype.clear();
        quantity.clear();
        status.clear();
        canretry.clear();
        cancancel.clear();
        expiry.clear();
        // The current adapter was given these same list objects at construction, so it must be
        // told they are now empty before it next reads a position that no longer exists.
        if (adapter != null) adapter.notifyDataSetChanged();
        // Expects a JSON body holding a boolean "status" and, when true, an array "data" with one
        // object per order.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_VIEW_SEARCHING_ORDERS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.v("response booked", response);

                try {
                    //converting the string to json object
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing or non-boolean "status" throws JSONException, which falls to the
                    // catch below, leaving the lists empty and the empty view unchanged.
                    boolean status1 = jsonObject.getBoolean("status");
                    if (status1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        OrderId.clear();
                        ordernumber.clear();
                        servicetype.clear();
                        actype.clear();
                        quantity.clear();
                        status.clear();
                        expiry.clear();
                        canretry.clear();
                        cancancel.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);

                            // Every key is read with getString or getBoolean, which throw on a
                            // missing key. That ends the loop through the catch below, so neither
                            // the adapter nor the empty view is updated for that response.
                            OrderId.add(obj.getString("OrderId"));
                            ordernumber.add(obj.getString("OrderNumber"));
                            servicetype.add(obj.getString("Service"));
                            actype.add(obj.getString("AcType"));
                            quantity.add(obj.getString("Quantity"));
                            canretry.add(obj.getBoolean("CanRetry"));
                            cancancel.add(obj.getBoolean("CanCancel"));
                            status.add(obj.getString("Status"));

                            String serverTimeString = obj.getString("ExpireOn");
                            try {
                                // ExpireOn is split on whitespace into a date token and a time
                                // token, for example "yyyy-MM-dd HH:mm:ss", so it must hold both
                                // parts.
                                StringTokenizer tokenizer = new StringTokenizer(serverTimeString);
                                String date = tokenizer.nextToken();
                                String time = tokenizer.nextToken();

                                // All four formats use the device's default locale and time zone
                                // for both parsing and display. The text is therefore only
                                // reshaped, not shifted: "HH:mm:ss" becomes "hh:mm a" and
                                // "yyyy-MM-dd" becomes "MMM dd", with the year dropped.
                                SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
                                SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm:ss");

                                SimpleDateFormat displayFormatDate = new SimpleDateFormat("MMM dd");
                                SimpleDateFormat parseFormatDate = new SimpleDateFormat("yyyy-MM-dd");

                                // Only the time is parsed here, so just hour and minute matter.
                                // For example "14:30:00" is formatted as "02:30 PM", and the
                                // stored text becomes "02:30 PM, " followed by the month
                                // abbreviation and day.
                                Date time1 = parseFormat.parse(time);
                                Date date1 = parseFormatDate.parse(date);

                                String localTime = displayFormat.format(time1);
                                String localDate = displayFormatDate.format(date1);
                                expiry.add(localTime + ", " + localDate);

                            } catch (ParseException e) {
                                e.printStackTrace();
                                expiry.add(serverTimeString);
                            }

                        }

                        // A new adapter is built on every successful load, over the field lists
                        // themselves, so its callbacks and these lists share the same positions.
                        adapter = new BookedOrderAdapter(getContext(), OrderId, ordernumber, servicetype, actype, quantity, status, expiry, canretry, cancancel, new BookedOrderAdapter.ItemClickLstener() {
                            @Override
                            public void onRetry(int pos) {
                                try {
                                    // An out-of-range position throws here, inside the try, so the
                                    // error is printed and no dialog opens.
                                    final String orderid = OrderId.get(pos);
                                    // Choosing "No" only closes the dialog, and no request is
                                    // sent.
                                    new AlertDialog.Builder(getContext()).setMessage("Are you want to find technician?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The order id was read when the dialog opened, so a
                                            // reload meanwhile cannot change which order is sent.
                                            retryOrder(orderid);
                                        }
                                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancel(int pos) {
                                try {
                                    // Same pattern as retry: the id is fixed when the dialog
                                    // opens, and only "Yes" sends the cancel request.
                                    final String orderid = OrderId.get(pos);
                                    new AlertDialog.Builder(getContext()).setMessage("Are you sure want to cancel this order").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            cancelOrder(orderid);
                                        }
                                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onView(int pos) {
                                // Not wrapped in a try, unlike the retry and cancel callbacks. The
                                // order id travels to OrderDetails under the extra key "orderid".
                                Intent intent = new Intent(getContext(), OrderDetails.class);
                                intent.putExtra("orderid", OrderId.get(pos));
                                startActivity(intent);
                            }
                        });
                        // Replaces whatever adapter the list had before, so an earlier adapter
                        // stops receiving updates.
                        recycler_order.setAdapter(adapter);
                        // Hidden whenever status is true, even if "data" is empty, in which case
                        // the list simply shows no rows.
                        empty.setVisibility(View.GONE);
                    } else {
                        // The lists were cleared and the adapter notified at the start of the
                        // load, so no stale rows show beneath the empty message.
                        empty.setVisibility(View.VISIBLE);
                    }


                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.v("error", "" + error);
                        // Any Volley error, including a timeout, lands here. The lists stay
                        // cleared from the start of the load, so the list shows no rows until the
                        // next refresh.
                        Toast.makeText(getContext(), "Something went wrong! Please try again", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form fields in the POST body, and read only when Volley builds the
                // request.
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_KEY, AppConfig.API_VALUE);
                params.put("UserId", sessionManager.getId());
                return params;
            }
        };
        // Initial timeout of 0 ms, at most one retry, and the default backoff multiplier. The same
        // policy is used for the retry and cancel requests.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Asks the server to search again for the given order. On either status the server's "msg" is
     * toasted, and only a true status triggers a full reload. Network errors are only logged.
     */
    private void retryOrder(final String orderid) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_REFIND, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.v("response", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status1 = jsonObject.getBoolean("status");
                    if (status1) {
                        Toast.makeText(getContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        OrderId.clear();
                        ordernumber.clear();
                        servicetype.clear();
                        actype.clear();
                        quantity.clear();
                        status.clear();
                        canretry.clear();
                        cancancel.clear();

                        // get_OrderHistory clears all nine lists itself, expiry included, before
                        // it sends the new request.
                        get_OrderHistory();
                    } else {
                        Toast.makeText(getContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.v("error", "" + error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_KEY, AppConfig.API_VALUE);
                params.put("UserId", sessionManager.getId());
                // Identifies which order the user confirmed, captured when the dialog opened, not
                // read again from the lists.
                params.put("OrderId", orderid);

                Log.v("params", "" + params);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Same request and response shape as retryOrder but posted to the cancel endpoint. A true
     * status toasts "msg" and reloads, a false status toasts "msg" only.
     */
    private void cancelOrder(final String orderid) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_CANCEL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.v("response", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status1 = jsonObject.getBoolean("status");
                    if (status1) {
                        Toast.makeText(getContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        OrderId.clear();
                        ordernumber.clear();
                        servicetype.clear();
                        actype.clear();
                        quantity.clear();
                        status.clear();
                        canretry.clear();
                        cancancel.clear();

                        // The reload brings back the server's current state, so whether the
                        // cancelled order still appears, and with which flags, depends on that
                        // response.
                        get_OrderHistory();
                    } else {
                        Toast.makeText(getContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Unlike the list load, a network failure here shows no toast, so the user
                        // sees no feedback.
                        Log.v("error", "" + error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_KEY, AppConfig.API_VALUE);
                params.put("UserId", sessionManager.getId());
                params.put("OrderId", orderid);
                Log.v("params", "" + params);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The filter matches every request, so pending loads, retries and cancels are all dropped.
        // Volley does not deliver responses for cancelled requests, so their listeners do not run
        // after the fragment is destroyed.
        requestQueue.cancelAll(request -> true);
        // Stops the queue's dispatcher threads. The queue is not restarted, so any later use of
        // this instance would need a new queue.
        requestQueue.stop();
    }
}
