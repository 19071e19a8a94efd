/*
 * Lists the customer's expired orders and lets each row retry the technician search, cancel the
 * order, or open its details. The fragment fetches a JSON list and copies each field into one of
 * eight parallel lists. It then zips those lists by index into ExpiredHistoryModel objects in
 * listArrayList, the list the adapter was built with. get_OrderHistory is the load that fills the
 * screen: it runs when the view is created, on swipe refresh, and after a retry or cancel that the
 * server accepts. All requests go through one queue that onCreate creates and onDestroy cancels
 * and stops.
 */
package com.torlalio.customer;

import Adapter.ExpiredOrderAdapter;

import Constant.AppConfig;

import Models.ExpiredHistoryModel;

import Utils.SessionManager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpiredOrdersFragment extends Fragment {

    RecyclerView recycler_order;
    ExpiredOrderAdapter adapter;

    SessionManager sessionManager;
    /**
     * Each of these eight lists holds one field, and index i in every list describes the same
     * order, so they must be cleared together and filled in the same order to stay equal in
     * length.
     */
    ArrayList<String> OrderId = new ArrayList<>();
    ArrayList<String> ordernumber = new ArrayList<>();
    ArrayList<String> servicetype = new ArrayList<>();
    ArrayList<String> actype = new ArrayList<>();
    ArrayList<String> quantity = new ArrayList<>();
    ArrayList<String> status = new ArrayList<>();
    ArrayList<Boolean> canretry = new ArrayList<>();
    ArrayList<Boolean> cancancel = new ArrayList<>();

    NestedScrollView nestedScroll;
    LinearLayout bottomLayout;
    TextView empty;
    /**
     * offset keeps the NextOffset value of the last page read by updateRecyclerView and is sent
     * back as the Offset parameter.
     */
    String time, offset;
    boolean isLoading = false;
    ArrayList<ExpiredHistoryModel> listArrayList;
    SwipeRefreshLayout mSwipeRefreshLayout;
    RequestQueue requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue is made in onCreate, which runs before onCreateView, so it already exists when
        // onCreateView triggers the first get_OrderHistory.
        requestQueue = Volley.newRequestQueue(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_expired_orders, container, false);

        try {

            // A new list is created for each view and handed to the adapter below, so the adapter
            // and every loader append to the same list object.
            listArrayList = new ArrayList<>();
            sessionManager = new SessionManager(getContext());
            recycler_order = view.findViewById(R.id.recycler_order);
            nestedScroll = view.findViewById(R.id.nestedScroll);
            bottomLayout = view.findViewById(R.id.loading);
            empty = view.findViewById(R.id.empty);
            recycler_order.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            listArrayList.clear();

            // Each callback receives the order id of the tapped row. Retry and cancel first ask
            // for confirmation, while view opens the details screen directly.
            adapter = new ExpiredOrderAdapter(getContext(), listArrayList, new ExpiredOrderAdapter.ItemClickLstener() {
                @Override
                public void onRetry(String order_id) {
                    try {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                        dialog.setMessage("Are you want to find technician?")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only "Yes" sends the request; "No" has an empty handler
                                        // and the dialog just closes.
                                        retryOrder(order_id);
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel(String order_id) {
                    try {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                        dialog.setMessage("Are you sure want to cancel this order")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        cancelOrder(order_id);
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onView(String order_id) {
                    // OrderDetails receives the id under the extra key "orderid".
                    Intent view = new Intent(getContext(), OrderDetails.class);
                    view.putExtra("orderid", order_id);
                    startActivity(view);
                }
            });
            recycler_order.setAdapter(adapter);

            mSwipeRefreshLayout = view.findViewById(R.id.swipelayout);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent,
                    R.color.colorPrimary,
                    R.color.black);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A refresh starts from empty lists and reloads everything.
                    OrderId.clear();
                    ordernumber.clear();
                    servicetype.clear();
                    actype.clear();
                    quantity.clear();
                    status.clear();
                    canretry.clear();
                    cancancel.clear();
                    listArrayList.clear();
                    get_OrderHistory();
                    // The refresh indicator is switched off as soon as the request is queued, not
                    // when the answer arrives, because get_OrderHistory returns before the network
                    // call completes.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });

            // Initial load; get_OrderHistory needs the adapter assigned above, because it calls
            // notifyDataSetChanged straight away.
            OrderId.clear();
            ordernumber.clear();
            servicetype.clear();
            actype.clear();
            quantity.clear();
            status.clear();
            canretry.clear();
            cancancel.clear();
            listArrayList.clear();
            get_OrderHistory();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Loads the full expired list with empty Time and Offset. Every list is cleared first, and
     * again when the answer arrives, so repeated or overlapping calls (refresh, retry, cancel)
     * never duplicate rows. On a false status the "empty" label is shown instead.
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
        listArrayList.clear();
        // Notifying right after the clear makes the RecyclerView drop the old rows at once instead
        // of keeping positions into an emptied list while the request is pending.
        adapter.notifyDataSetChanged();
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL_VIEW_EXPIRED_ORDERS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("response expired", response);

                        try {

                            JSONObject object = new JSONObject(response);
                            // A missing "status" throws JSONException, which is only printed; the
                            // list stays empty and the "empty" label keeps its previous
                            // visibility.
                            if (object.getBoolean("status")) {
                                empty.setVisibility(View.GONE);
                                JSONArray array = object.getJSONArray("data");
                                OrderId.clear();
                                ordernumber.clear();
                                servicetype.clear();
                                actype.clear();
                                quantity.clear();
                                status.clear();
                                canretry.clear();
                                cancancel.clear();
                                listArrayList.clear();
                                // The first loop only collects fields. If any object lacks a key
                                // or has the wrong type, the exception aborts the loop and the
                                // second loop never runs, so listArrayList stays empty rather than
                                // half built.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    OrderId.add(obj.getString("OrderId"));
                                    ordernumber.add(obj.getString("OrderNumber"));
                                    servicetype.add(obj.getString("Service"));
                                    actype.add(obj.getString("AcType"));
                                    quantity.add(obj.getString("Quantity"));
                                    status.add(obj.getString("Status"));
                                    canretry.add(obj.getBoolean("CanRetry"));
                                    cancancel.add(obj.getBoolean("CanCancel"));
                                }
                                // For three orders, j runs from 0 to 2, and each model takes
                                // element j of all eight lists. Every index is valid because the
                                // lists were cleared just above and got exactly array.length()
                                // entries each.
                                for (int j = 0; j < array.length(); j++) {
                                    listArrayList.add(new ExpiredHistoryModel(OrderId.get(j), ordernumber.get(j), servicetype.get(j), actype.get(j), quantity.get(j), status.get(j),
                                            canretry.get(j), cancancel.get(j)));
                                }
                                // The same adapter is set again and then notified, so the list
                                // redraws with the rows just added.
                                recycler_order.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                            } else {
                                empty.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("error", "" + error);
                // The error path only shows a toast; the list, cleared before the request, stays
                // empty, and the "empty" label is not shown.
                Toast.makeText(getContext(), "Something went wrong! Please try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put(AppConfig.API_KEY, AppConfig.API_VALUE);
                map.put("UserId", sessionManager.getId());
                map.put("Time", "");
                map.put("Offset", "");
                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     * After a 2000 ms delay, requests the order-history endpoint with the stored time and offset
     * and adds the returned rows. It clears the eight field lists but not listArrayList, so new
     * models are appended after the rows already shown. For example, 10 rows plus a page of 5
     * gives 15. Index j is valid because the field lists were emptied before this page.
     */
    private void updateRecyclerView() {
        // A Handler built with no arguments uses the looper of the calling thread, so the Runnable
        // runs on that thread once the delay has passed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OrderId.clear();
                ordernumber.clear();
                servicetype.clear();
                actype.clear();
                quantity.clear();
                status.clear();
                canretry.clear();
                cancancel.clear();

                StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL_ORDER_HISTORY,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.v("response", response);
                                try {

                                    JSONObject object = new JSONObject(response);
                                    if (object.getBoolean("status")) {
                                        // The bottom loading layout is hidden only on a true
                                        // status; on a false status or a network error it keeps
                                        // its current visibility.
                                        bottomLayout.setVisibility(View.GONE);
                                        // The next call sends this value as Offset, so each call
                                        // asks for the page after the last one read.
                                        offset = object.getString("NextOffset");

                                        JSONArray array = object.getJSONArray("data");
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject obj = array.getJSONObject(i);
                                            OrderId.add(obj.getString("OrderId"));
                                            ordernumber.add(obj.getString("OrderNumber"));
                                            servicetype.add(obj.getString("Service"));
                                            actype.add(obj.getString("AcType"));
                                            quantity.add(obj.getString("Quantity"));
                                            status.add(obj.getString("Status"));
                                            canretry.add(obj.getBoolean("CanRetry"));
                                            cancancel.add(obj.getBoolean("CanCancel"));

                                        }
                                        for (int j = 0; j < array.length(); j++) {
                                            listArrayList.add(new ExpiredHistoryModel(OrderId.get(j), ordernumber.get(j), servicetype.get(j), actype.get(j), quantity.get(j), status.get(j),
                                                    canretry.get(j), cancancel.get(j)));
                                        }
                                        recycler_order.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.v("error", "" + error);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<>();
                        map.put(AppConfig.API_KEY, AppConfig.API_VALUE);
                        map.put("UserId", sessionManager.getId());
                        map.put("Time", time);
                        map.put("Offset", offset);
                        return map;
                    }
                };
                requestQueue.add(request);
            }
        }, 2000);
    }

    /**
     * Asks the server to search again for a technician for the given order. On a true status it
     * shows the server's msg and reloads the list; on false it only shows the msg.
     */
    private void retryOrder(String order_id) {
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL_REFIND,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("response", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getBoolean("status")) {
                                Toast.makeText(getContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                                // These six clears are followed by get_OrderHistory, which clears
                                // all eight lists and listArrayList itself before loading.
                                OrderId.clear();
                                ordernumber.clear();
                                servicetype.clear();
                                actype.clear();
                                quantity.clear();
                                status.clear();
                                get_OrderHistory();

                            } else {
                                Toast.makeText(getContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error is only logged; no toast is shown and the list stays as it was.
                Log.v("error", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_KEY, AppConfig.API_VALUE);
                params.put("UserId", sessionManager.getId());
                params.put("OrderId", order_id);

                // keep the API key out of the log
                Map<String, String> logged = new HashMap<>(params);
                logged.remove(AppConfig.API_KEY);
                Log.v("params", "" + logged);
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Same flow as retryOrder, but against the cancel endpoint. A true status shows msg and
     * reloads through get_OrderHistory, a false status shows only msg, and an error is only
     * logged.
     */
    private void cancelOrder(String order_id) {
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL_CANCEL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("response", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getBoolean("status")) {
                                Toast.makeText(getContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                                OrderId.clear();
                                ordernumber.clear();
                                servicetype.clear();
                                actype.clear();
                                quantity.clear();
                                status.clear();
                                get_OrderHistory();

                            } else {
                                // A refused cancel leaves the list untouched, so the row still
                                // offers its actions.
                                Toast.makeText(getContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("error", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put(AppConfig.API_KEY, AppConfig.API_VALUE);
                map.put("UserId", sessionManager.getId());
                map.put("OrderId", order_id);
                // keep the API key out of the log
                Map<String, String> logged = new HashMap<>(map);
                logged.remove(AppConfig.API_KEY);
                Log.v("params", "" + logged);
                return map;
            }
        };
        requestQueue.add(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fragment owns this queue. Cancelling every request first stops pending listeners
        // from running, and those listeners call getContext and touch views after the fragment is
        // gone; stop then halts the queue.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
    }
}
