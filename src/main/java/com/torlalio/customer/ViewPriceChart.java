/*
 * Lists spare-part charges page by page, filtered by an AC type chosen in a spinner. getAcTypes
 * fills the spinner with a View All entry followed by the server's types. Each selection resets
 * the shared list and paging cursor and calls getPriceCard for the first page. Scrolling to the
 * bottom of the NestedScrollView calls updateRecyclerView, which waits two seconds and then
 * fetches the next page using the offset and time saved from the previous response. The isLoading
 * flag keeps scroll-triggered loads to one at a time, and each page is appended to listArrayList,
 * which the adapter displays.
 */
package com.torlalio.customer;

import Adapter.PriceChartAdapter;

import Constant.AppConfig;

import Models.PriceChartModel;

import Utils.SessionManager;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class ViewPriceChart extends AppCompatActivity {

    /**
     * The scroll listener sets this before a page request; each outcome of that request, or a
     * change of type, clears it. While it is true, further scrolls to the bottom are ignored.
     */
    boolean isLoading=false;
    RecyclerView rv_item_list;
    String[] categories,catid;
    /**
     * Paging cursor taken from the server's NextOffset and Time; it is cleared to empty on a type
     * change and sent back by updateRecyclerView.
     */
    String offset,time;
    /**
     * acTypeName and acTypeId are parallel: spinner position i maps to acTypeId.get(i), and
     * position 0 is View All with an empty id.
     */
    ArrayList<String> acTypeId=new ArrayList<>();
    ArrayList<String> acTypeName=new ArrayList<>();
    ArrayList<String> id=new ArrayList<>();
    ArrayList<String> type=new ArrayList<>();
    ArrayList<String> actype=new ArrayList<>();
    /**
     * Per-page scratch lists: cleared before each request, filled in parallel from one response,
     * then combined by index into PriceChartModel rows.
     */
    ArrayList<String> name=new ArrayList<>();
    ArrayList<String> price=new ArrayList<>();
    ArrayList<String> unit=new ArrayList<>();
    ArrayList<String> description=new ArrayList<>();
    /**
     * Backing list shared with the adapter; it accumulates rows across pages, and the spinner
     * listener empties it when the type changes.
     */
    ArrayList<PriceChartModel> listArrayList;
    Spinner spinner;
    SessionManager sessionManager;
    /**
     * AC type id sent with every price request; empty means View All.
     */
    String spin_actype="";
    LinearLayout bottomLayout;
    PriceChartAdapter adapter;
    NestedScrollView scrollview;
    RequestQueue requestQueue;
    /**
     * Created on the main thread, so delayed page loads run there and can touch views and the
     * shared lists directly.
     */
    Handler handler=new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_price_chart);
        sessionManager=new SessionManager(getApplicationContext());
        requestQueue=Volley.newRequestQueue(getApplicationContext());
        getSupportActionBar().setTitle("Spare Part Charges");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listArrayList=new ArrayList<>();
        rv_item_list=findViewById(R.id.rv_item_list);
        bottomLayout=findViewById(R.id.loading);
        spinner=findViewById(R.id.spinner);
        scrollview=findViewById(R.id.scrollview);
        rv_item_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(),RecyclerView.VERTICAL,false));
        adapter=new PriceChartAdapter(getApplicationContext(),listArrayList);
        rv_item_list.setAdapter(adapter);

        // getAcTypes installs the spinner listener, which triggers the first price request; the
        // scroll listener only loads later pages.
        getAcTypes();
        initScrollListener();
    }

    private void getAcTypes(){
        // Cleared so that calling this again does not duplicate entries or shift the
        // position-to-id mapping.
        acTypeId.clear();
        acTypeName.clear();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, AppConfig.URL_GET_AC_TYPES, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response",response);
                try{
                    JSONObject jsonObject=new JSONObject(response);
                    if(jsonObject.getBoolean("status")){
                        JSONArray array=jsonObject.getJSONArray("data");
                        categories=new String[array.length()];
                        catid=new String[array.length()];
                        // Example: two returned types give names [View All, A, B] and ids ["",
                        // idA, idB], so position 2 selects idB.
                        acTypeName.add("View All");
                        acTypeId.add("");
                        for(int i=0;i<array.length();i++){
                            JSONObject object=array.getJSONObject(i);
                            acTypeName.add(object.getString("Name"));
                            acTypeId.add(object.getString("AcTypeId"));
                        }
                        // A spinner reports its initial selection once it is laid out with an
                        // adapter, so setting this also loads the first page for View All.
                        ArrayAdapter arrayAdapter=new ArrayAdapter(getApplicationContext(),android.R.layout.simple_spinner_dropdown_item,acTypeName);
                        spinner.setAdapter(arrayAdapter);
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                spin_actype=acTypeId.get(i);
                                // the old type's pending page must not land in the new type's list
                                handler.removeCallbacksAndMessages(null);
                                // Cancelled Volley requests deliver no response, so the flag and
                                // loader are reset here; otherwise further scrolling would stay
                                // blocked.
                                requestQueue.cancelAll(request -> true);
                                isLoading=false;
                                bottomLayout.setVisibility(View.GONE);
                                type.clear();
                                actype.clear();
                                name.clear();
                                price.clear();
                                unit.clear();
                                description.clear();
                                listArrayList.clear();
                                // Clearing the cursor means that a scroll before the new first
                                // page arrives, or after that page fails, asks for the start of
                                // the list rather than the old type's position.
                                offset="";
                                time="";
                                getPriceCard();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                                // Falls back to View All; unlike onItemSelected, it does not
                                // cancel queued work or reset isLoading.
                                spin_actype=acTypeId.get(0);
                                type.clear();
                                actype.clear();
                                name.clear();
                                price.clear();
                                unit.clear();
                                description.clear();
                                listArrayList.clear();
                                offset="";
                                time="";
                                getPriceCard();
                            }
                        });
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the spinner gets no adapter, so no price request is made.
                Log.v("error",""+error);
            }
        }){
            @NonNull
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<String, String>();
                map.put(AppConfig.API_KEY,AppConfig.API_VALUE);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void initScrollListener() {
        try {
            scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // For Scroll down
                    if (v.getChildAt(v.getChildCount() - 1) != null) {
                        // The last child's height minus the viewport height is the largest
                        // possible scroll offset. Example: content 3000 px tall in a 1000 px view
                        // triggers once scrollY reaches 2000, and the second test ignores upward
                        // movement.
                        if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight()) &&
                                scrollY > oldScrollY) {
                            if (!isLoading) {
                                // The flag is set before the request is scheduled, so repeated
                                // scroll events at the bottom do not queue extra pages.
                                isLoading = true;
                                updateRecyclerView();
                                bottomLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Fetches the first page for spin_actype and appends it to listArrayList. This method clears
     * only the scratch lists, so callers empty listArrayList first.
     */
    private void getPriceCard(){
        type.clear();
        actype.clear();
        name.clear();
        price.clear();
        unit.clear();
        description.clear();

        StringRequest stringRequest=new StringRequest(Request.Method.POST, AppConfig.URL_GET_PRICECARD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response1",response);
                try{
                    JSONObject jsonObject=new JSONObject(response);
                    if(jsonObject.getBoolean("status")){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // updateRecyclerView sends this saved cursor to ask for the next page.
                        offset=jsonObject.getString("NextOffset");
                        time=jsonObject.getString("Time");
                        for(int i = 0; i < jsonArray.length(); i++){
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            actype.add(jsonObject1.getString("AcType"));
                            name.add(jsonObject1.getString("Name"));
                            price.add("₹ "+jsonObject1.getString("Price"));
                            unit.add(jsonObject1.getString("Unit"));

                        }
                        // Index k lines up with response element k only because the scratch lists
                        // were emptied before this request.
                        for(int k=0;k<jsonArray.length();k++) {
                            listArrayList.add(new PriceChartModel(actype.get(k), name.get(k),
                                    price.get(k), unit.get(k)));
                        }
                        // Setting the same adapter again and notifying it redraws the list with
                        // the appended rows.
                        rv_item_list.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("error",""+error);
            }
        }){
            @NonNull
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<String, String>();
                map.put(AppConfig.API_KEY,AppConfig.API_VALUE);
                map.put("UserId",sessionManager.getId());
                // Time and Offset are sent empty whatever the saved cursor holds, which makes this
                // request always fetch the first page.
                map.put("Time","");
                map.put("Offset","");
                map.put("AcTypeId",spin_actype);
                Log.v("params",map.toString());
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Waits 2000 ms on the main-thread handler, then requests the page after the saved cursor and
     * appends it. Success, false status, parse error and network error all hide the loader and
     * clear isLoading, so the next scroll can load again.
     */
    private void updateRecyclerView(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cleared inside the runnable, at send time, so rows left from an earlier page
                // cannot shift the index pairing below.
                type.clear();
                actype.clear();
                name.clear();
                price.clear();
                unit.clear();
                description.clear();
                StringRequest stringRequest=new StringRequest(Request.Method.POST, AppConfig.URL_GET_PRICECARD, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("response2",response);
                        try{
                            JSONObject jsonObject=new JSONObject(response);
                            if(jsonObject.getBoolean("status")) {
                                // Example: if the first page returned NextOffset 10, this request
                                // sent Offset 10, and this line stores the offset the server gives
                                // for the page after it.
                                offset = jsonObject.getString("NextOffset");
                                time=jsonObject.getString("Time");
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    actype.add(jsonObject1.getString("AcType"));
                                    name.add(jsonObject1.getString("Name"));
                                    price.add("₹ "+jsonObject1.getString("Price"));
                                    unit.add(jsonObject1.getString("Unit"));

                                }
                                for(int k=0;k<jsonArray.length();k++) {
                                    listArrayList.add(new PriceChartModel(actype.get(k), name.get(k),
                                            price.get(k), unit.get(k)));
                                }
                                rv_item_list.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                bottomLayout.setVisibility(View.GONE);
                                isLoading = false;
                            }else{
                                bottomLayout.setVisibility(View.GONE);
                                isLoading = false;
                            }
                        }catch(JSONException e){
                            e.printStackTrace();
                            bottomLayout.setVisibility(View.GONE);
                            isLoading = false;
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.v("error",""+error);
                        bottomLayout.setVisibility(View.GONE);
                        isLoading = false;
                    }
                }){
                    @NonNull
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String,String> map=new HashMap<String, String>();
                        map.put(AppConfig.API_KEY,AppConfig.API_VALUE);
                        map.put("UserId",sessionManager.getId());
                        // Continue from the position returned by the previous page
                        map.put("Time",time == null ? "" : time);
                        // A cursor that is still null, as before any page or type change has set
                        // it, is sent as empty.
                        map.put("Offset",offset == null ? "" : offset);
                        map.put("AcTypeId",spin_actype);
                        Log.v("params",map.toString());
                        return map;
                    }
                };
                requestQueue.add(stringRequest);
            }
        },2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling every request keeps late responses from updating the list or views after the
        // activity is gone.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The up arrow, enabled in onCreate, closes the screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
