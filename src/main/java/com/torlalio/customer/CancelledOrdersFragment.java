/*
 * Shows the signed-in user's cancelled orders as a list, with pull-to-refresh and a further page
 * loaded when the user scrolls to the bottom. onCreateView wires the views and adapter, then calls
 * get_OrderHistory, which posts to the order-history endpoint with an empty Time and Offset. The
 * reply keeps only orders whose Status is "Cancelled By User" or "Cancelled By Technician", holds
 * their fields in six parallel lists, and then copies them into listArrayList, which the adapter
 * shows. NextOffset and Time from the reply are stored in fields. updateRecyclerView sends them
 * back for the next page, with isLoading blocking repeat triggers until a reply or an error
 * arrives.
 */
package com.torlalio.customer;

import Adapter.CancelledHistoryAdapter;

import Constant.AppConfig;

import Models.OrderHistoryModel;

import Utils.SessionManager;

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

public class CancelledOrdersFragment extends Fragment {

    /**
     * The adapter holds this same list instance, so it is always cleared and refilled in place and
     * then announced with notifyDataSetChanged, never replaced.
     */
    ArrayList<OrderHistoryModel> listArrayList;
    CancelledHistoryAdapter adapter;
    RecyclerView recycler_order;
    SessionManager sessionManager;
    TextView empty;

    /**
     * Six parallel lists where index i in each belongs to the same order; they are filled together
     * so their lengths match, because listArrayList is built by reading index i from every one of
     * them.
     */
    ArrayList<String> OrderId = new ArrayList<>();
    ArrayList<String> ordernumber = new ArrayList<>();
    ArrayList<String> servicetype = new ArrayList<>();
    ArrayList<String> actype = new ArrayList<>();
    ArrayList<String> quantity = new ArrayList<>();
    ArrayList<String> status = new ArrayList<>();

    /**
     * Set from the reply's NextOffset and Time and sent back with the next page request; both are
     * null until a successful reply with status true has been parsed.
     */
    String offset, time;

    LinearLayout bottomLayout;
    /**
     * Set true when a bottom-of-scroll load starts and back to false in both the reply and error
     * listeners of updateRecyclerView, so only one page load runs at a time.
     */
    boolean isLoading = false;
    NestedScrollView nestedScroll;

    SwipeRefreshLayout mSwipeRefreshLayout;
    RequestQueue requestQueue;
    /**
     * Delays the next-page request; its pending runnables are dropped in onDestroy.
     */
    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance here rather than in onCreateView, so rebuilt views
        // reuse the same queue until onDestroy stops it.
        requestQueue = Volley.newRequestQueue(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_cancelled_orders, container, false);

        try {
            listArrayList = new ArrayList<>();

            sessionManager = new SessionManager(getContext());

            recycler_order = v.findViewById(R.id.recycler_order);
            nestedScroll = v.findViewById(R.id.nestedScroll);
            bottomLayout = v.findViewById(R.id.loading);
            empty = v.findViewById(R.id.empty);

            recycler_order.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

            listArrayList.clear();
            // A tapped row opens OrderDetails with the order id under the extra "orderid".
            adapter = new CancelledHistoryAdapter(getContext(), listArrayList, new CancelledHistoryAdapter.ItemClickLstener() {
                @Override
                public void onView(String id) {
                    Intent i = new Intent(getContext(),OrderDetails.class);
                    i.putExtra("orderid",id);
                    startActivity(i);
                }
            });
            recycler_order.setAdapter(adapter);

            // The parallel lists are fields that outlive the view, so they are emptied before the
            // first fetch whenever the view is rebuilt.
            OrderId.clear();ordernumber.clear();servicetype.clear();actype.clear();quantity.clear();status.clear();
            listArrayList.clear();
            get_OrderHistory();

            initScrollListener();

            mSwipeRefreshLayout = v.findViewById(R.id.swipelayout);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent,R.color.colorPrimary, R.color.black);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Clearing and notifying before the request removes the old rows at once;
                    // get_OrderHistory then reloads from the first page.
                    OrderId.clear();ordernumber.clear();servicetype.clear();actype.clear();quantity.clear();status.clear();
                    listArrayList.clear();
                    adapter.notifyDataSetChanged();
                    get_OrderHistory();

                    // The refresh spinner is hidden as soon as the request is queued, not when the
                    // reply arrives.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    private void initScrollListener() {
        try {
            nestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The content counts as reached bottom when scrollY is at least the last
                    // child's height minus the viewport height. For example, 3000 px of content in
                    // a 1200 px viewport triggers at scrollY 1800 or more, only while scrolling
                    // down and with no load running.
                    if (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1) != null) {
                        if ((scrollY >= (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1).getMeasuredHeight() - nestedScrollView.getMeasuredHeight())) &&
                                (scrollY > oldScrollY) && !isLoading) {

                            // Set before the 2000 ms delay, so scroll events arriving during the
                            // wait do not queue further loads.
                            isLoading = true;
                            updateRecyclerView();
                            // The loading row is hidden again in the reply listener of
                            // updateRecyclerView.
                            bottomLayout.setVisibility(View.VISIBLE);

                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void get_OrderHistory() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ORDER_HISTORY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response completed", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // A false "status" means no orders, so only the empty view is shown and the
                    // list is left as it was.
                    boolean status = object.getBoolean("status");
                    if (status) {
                        empty.setVisibility(View.GONE);
                        // getString and getJSONArray throw JSONException if a key is missing,
                        // which jumps to the catch below and leaves the list untouched.
                        offset = object.getString("NextOffset");
                        time = object.getString("Time");
                        JSONArray array = object.getJSONArray("data");
                        // The qualified name is needed because the local boolean status shadows
                        // the list field of the same name.
                        OrderId.clear();ordernumber.clear();servicetype.clear();actype.clear();quantity.clear();CancelledOrdersFragment.this.status.clear();
                        listArrayList.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject orderobj = array.getJSONObject(i);
                            String status1 = orderobj.getString("Status");
                            // The match ignores case and any other status is dropped, so a reply
                            // with data can still yield no rows; for example, five completed
                            // orders give OrderId size 0 and the empty view below.
                            if (status1.equalsIgnoreCase("Cancelled By User") || status1.equalsIgnoreCase("Cancelled By Technician")){
                                OrderId.add(orderobj.getString("OrderId"));
                                ordernumber.add(orderobj.getString("OrderNumber"));
                                servicetype.add(orderobj.getString("Service"));
                                actype.add(orderobj.getString("AcType"));
                                quantity.add(orderobj.getString("Quantity"));
                                CancelledOrdersFragment.this.status.add(status1);
                            }

                        }

                        for (int i=0; i<OrderId.size(); i++){
                            listArrayList.add(new OrderHistoryModel(OrderId.get(i),ordernumber.get(i),servicetype.get(i),actype.get(i),quantity.get(i),CancelledOrdersFragment.this.status.get(i)));
                        }
                        // Sets the same adapter instance again before notifying; the rows come
                        // from listArrayList refilled just above.
                        recycler_order.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        if (OrderId.size() < 1) {
                            empty.setVisibility(View.VISIBLE);
                        }else {
                            empty.setVisibility(View.GONE);
                        }

                    } else {
                        empty.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    // A parse failure is only printed; the list and the empty view stay as they
                    // were.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are logged and toasted; the list and the empty view keep their current state.
                Log.v("error",""+error);
                Toast.makeText(getContext(), "Something went wrong! Please try again", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_KEY,AppConfig.API_VALUE);
                params.put("UserId",sessionManager.getId());
                // The first page is requested with empty Time and Offset; later pages send the
                // values the server returned.
                params.put("Time","");
                params.put("Offset","");
                return params;
            }
        };

        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the next page after a 2000 ms delay. The lists are cleared when the page arrives, so
     * the screen shows only the cancelled orders from the page just fetched.
     */
    private void updateRecyclerView() {
        // The request runs 2000 ms after the bottom is reached, on the handler's thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ORDER_HISTORY, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("response completed", response);
                        // Reset before parsing, so even a reply that fails to parse lets the next
                        // scroll try again.
                        isLoading = false;
                        try {
                            JSONObject object = new JSONObject(response);
                            boolean status = object.getBoolean("status");
                            if (status) {
                                OrderId.clear();ordernumber.clear();servicetype.clear();actype.clear();quantity.clear();CancelledOrdersFragment.this.status.clear();
                                listArrayList.clear();
                                bottomLayout.setVisibility(View.GONE);
                                // Only the offset advances here; time keeps the value from the
                                // first page.
                                offset = object.getString("NextOffset");
                                JSONArray array = object.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject orderobj = array.getJSONObject(i);
                                    String status1 = orderobj.getString("Status");
                                    if (status1.equalsIgnoreCase("Cancelled By User") || status1.equalsIgnoreCase("Cancelled By Technician")){
                                        OrderId.add(orderobj.getString("OrderId"));
                                        ordernumber.add(orderobj.getString("OrderNumber"));
                                        servicetype.add(orderobj.getString("Service"));
                                        actype.add(orderobj.getString("AcType"));
                                        quantity.add(orderobj.getString("Quantity"));
                                        CancelledOrdersFragment.this.status.add(status1);
                                    }

                                }

                                for (int i=0; i<OrderId.size(); i++){
                                    listArrayList.add(new OrderHistoryModel(OrderId.get(i),ordernumber.get(i),servicetype.get(i),actype.get(i),quantity.get(i),CancelledOrdersFragment.this.status.get(i)));
                                }

                                recycler_order.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                            } else {
                                // A false status only hides the loading row and leaves the current
                                // list as shown.
                                bottomLayout.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Resetting the flag lets a later scroll retry after a network failure.
                        isLoading = false;
                        Log.v("error",""+error);
                    }
                }){
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put(AppConfig.API_KEY,AppConfig.API_VALUE);
                        params.put("UserId",sessionManager.getId());
                        // Sends the Time and NextOffset saved from earlier replies.
                        params.put("Time",time);
                        params.put("Offset",offset);
                        return params;
                    }
                };

                requestQueue.add(stringRequest);

            }
        },2000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a delayed page request that has not run yet, so no request is sent after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        // Cancels every queued request so no listener touches the views after destruction, then
        // stops the queue's threads.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
    }
}
