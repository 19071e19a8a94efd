/*
 * Fragment that asks the order-history URL for the signed-in user's orders and shows the ones
 * whose Status matches the completed string. listArrayList is the same list the adapter draws
 * from, so each reply clears and refills it in place and then notifies the adapter. The empty view
 * shows whenever the list ends up with no items. The fetch runs when the view is created and again
 * on each swipe, and tapping an order's invoice opens ViewInvoiceActivity. One request queue lives
 * from onCreate to onDestroy, where its requests are cancelled.
 */
package com.torlalio.customer;

import Adapter.OrderHistoryAdapter;

import Constant.AppConfig;

import Models.OrderHistoryModel;

import Utils.SessionManager;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/**
 * Lists the first page of the order history, keeping only the orders whose Status is Completed.
 */
public class CompletedOrdersFragment extends Fragment {

    ArrayList<OrderHistoryModel> listArrayList;
    OrderHistoryAdapter adapter;
    RecyclerView recycler_order;
    SessionManager sessionManager;
    TextView empty;

    SwipeRefreshLayout mSwipeRefreshLayout;
    RequestQueue requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue is made in onCreate, before the first fetch in onCreateView uses it.
        requestQueue = Volley.newRequestQueue(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_cancelled_orders, container, false);

        try {
            // The list must exist before the adapter, which keeps this list and is told when it
            // changes.
            listArrayList = new ArrayList<>();

            sessionManager = new SessionManager(getContext());

            recycler_order = v.findViewById(R.id.recycler_order);
            empty = v.findViewById(R.id.empty);

            recycler_order.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

            adapter = new OrderHistoryAdapter(getContext(), listArrayList, new OrderHistoryAdapter.ItemClickLstener() {
                @Override
                public void onInvoice(String id) {
                    Intent i = new Intent(getContext(), ViewInvoiceActivity.class);
                    i.putExtra("OrderId", id);
                    // The "complete" status travels with the order id to the invoice screen.
                    i.putExtra("status", "complete");
                    startActivity(i);
                }
            });
            recycler_order.setAdapter(adapter);

            get_OrderHistory();

            mSwipeRefreshLayout = v.findViewById(R.id.swipelayout);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.black);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    get_OrderHistory();
                    // The refresh spinner stops as soon as the request is queued, not when its
                    // reply arrives.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    private void get_OrderHistory() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ORDER_HISTORY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // Clearing before the status check means a false status empties the list and
                    // shows the empty view.
                    listArrayList.clear();
                    if (object.getBoolean("status")) {
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject orderobj = array.getJSONObject(i);
                            String status = orderobj.getString("Status");
                            // Matching ignores case, so with a completed string of "Completed",
                            // both "completed" and "COMPLETED" pass; other statuses are dropped.
                            if (status.equalsIgnoreCase(getString(R.string.completed))) {
                                listArrayList.add(new OrderHistoryModel(orderobj.getString("OrderId"), orderobj.getString("OrderNumber"),
                                        orderobj.getString("Service"), orderobj.getString("AcType"), orderobj.getString("Quantity"), status));
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();

                    // Zero kept orders show the empty view; one or more hide it.
                    if (listArrayList.size() < 1) {
                        empty.setVisibility(View.VISIBLE);
                    } else {
                        empty.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged, so the list keeps whatever the last reply put
                // in it.
                Log.v("error", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_KEY, AppConfig.API_VALUE);
                // The user id is read from the session when Volley builds the body, not when the
                // request object is created.
                params.put("UserId", sessionManager.getId());
                params.put("Time", "");
                params.put("Offset", "");
                return params;
            }
        };

        requestQueue.add(stringRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling every pending request keeps their listeners from running against a destroyed
        // fragment; stop then halts the queue's threads.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
    }
}
