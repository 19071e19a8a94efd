/*
 * Lists the user's saved addresses from the server and lets each one be edited, deleted or picked.
 * getAddress fills eight parallel lists that share one index per address, and an AddressAdapter is
 * built over four of them. Its callbacks read the lists by position to start AddAddress, call
 * deleteAddress, or go back to the screen named by the "from" extra. A successful delete calls
 * getAddress again, and the menu's add item opens AddAddress with empty extras.
 */
package com.torlalio.customer;

import Adapter.AddressAdapter;

import Constant.AppConfig;

import Utils.SessionManager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends AppCompatActivity {

    SessionManager sessionManager;
    RecyclerView address_recycler;
    RequestQueue requestQueue;
    /**
     * These lists run in parallel: index i in each of them belongs to the i-th address of the last
     * response, so they must always be filled and cleared together.
     */
    ArrayList<String> addrId = new ArrayList<>();
    ArrayList<String> addrName = new ArrayList<>();
    ArrayList<String> addrAddress = new ArrayList<>();
    ArrayList<String> addrPhone = new ArrayList<>();
    /**
     * address and pincode keep the raw values to prefill the edit form, while addrAddress holds
     * the combined text shown in the list and sent to booking.
     */
    ArrayList<String> address = new ArrayList<>();
    ArrayList<String> pincode = new ArrayList<>();
    ArrayList<String> latitude = new ArrayList<>();
    ArrayList<String> longitude = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Addresses");
            //session manager
            sessionManager = new SessionManager(getApplicationContext());

            //set id

            address_recycler = findViewById(R.id.address_recycler);
            address_recycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
            // The list is fetched once when the screen opens; editing or adding finishes this
            // screen, and it loads again when reopened.
            getAddress();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Clears all eight lists, then posts the session user id and rebuilds the adapter from the
     * "data" array when the response reports success.
     */
    private void getAddress() {
        // Clearing first keeps repeated calls, such as the reload after a delete, from adding
        // every address twice.
        addrId.clear();
        addrName.clear();
        addrAddress.clear();
        addrPhone.clear();
        address.clear();
        pincode.clear();
        latitude.clear();
        longitude.clear();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                AppConfig.URL_GET_ADDRESS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    if (status){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            addrId.add(object.getString("AddressId"));
                            addrName.add(object.getString("Name"));
                            // Builds the display text from address and pincode; "Flat 4, Park Rd"
                            // with PIN "123456" becomes "Flat 4, Park Rd, 123456".
                            addrAddress.add(object.getString("Address")+", "+object.getString("PIN"));
                            address.add(object.getString("Address"));
                            pincode.add(object.getString("PIN"));
                            addrPhone.add(object.getString("Mobile"));
                            latitude.add(object.getString("Latitude"));
                            longitude.add(object.getString("Longitude"));

                        }
                        // The adapter gets only the id, name, combined address and phone lists,
                        // plus the string "visible". The callbacks below read the other lists
                        // through the same position.
                        AddressAdapter addressAdapter = new AddressAdapter(getApplicationContext(), new AddressAdapter.ItemClickLstener() {
                            @Override
                            public void onEdit(int position) {
                                Intent intent = new Intent(getApplicationContext(),AddAddress.class);
                                intent.putExtra("from","address");
                                intent.putExtra("addrid",addrId.get(position));
                                intent.putExtra("name",addrName.get(position));
                                intent.putExtra("address",address.get(position));
                                intent.putExtra("pin",pincode.get(position));
                                intent.putExtra("number",addrPhone.get(position));
                                intent.putExtra("Latitude",latitude.get(position));
                                intent.putExtra("Longitude",longitude.get(position));
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onDelete(final int position) {
                                new android.app.AlertDialog.Builder(AddressActivity.this)
                                        .setMessage("Are you sure want to Delete?")
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                deleteAddress(addrId.get(position));

                                            }
                                        })
                                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .show();
                            }

                            @Override
                            public void onClick(int position) {
                                if (getIntent().getStringExtra("from").equalsIgnoreCase("booking")){
                                    Intent intent = new Intent(getApplicationContext(),BookingActivity.class);
                                    intent.putExtra("from","address");
                                    intent.putExtra("addr_id",addrId.get(position));
                                    intent.putExtra("addr_name",addrName.get(position));
                                    intent.putExtra("addr_address",addrAddress.get(position));
                                    intent.putExtra("addr_number",addrPhone.get(position));
                                    startActivity(intent);
                                }else if (getIntent().getStringExtra("from").equalsIgnoreCase("profile")){
                                    Intent intent = new Intent(getApplicationContext(),ProfileActivity.class);
                                    startActivity(intent);
                                }
                            }
                        },addrId,addrName,addrAddress,addrPhone,"visible");
                        address_recycler.setAdapter(addressAdapter);
                        address_recycler.setVisibility(View.VISIBLE);
                    }else {
                        // A false status, for example when the user has no saved addresses, hides
                        // the list instead of showing it empty.
                        address_recycler.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("error",""+error);
            }
        }){
          @Override
          protected Map<String,String> getParams() throws AuthFailureError {
            Map<String,String> params = new HashMap<String, String>();
            params.put(AppConfig.API_KEY, AppConfig.API_VALUE);
            params.put("UserId",sessionManager.getId());
            return params;
        }};

        // Sets an initial timeout of 0 ms, one retry and the default backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    /**
     * Posts the user id and the chosen address id to the delete endpoint. On success it reloads
     * the whole list; on failure it shows the server's "msg" or a generic message.
     */
    private void deleteAddress(final String addrid) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                AppConfig.URL_DELETE_ADDRESS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")){

                        // These clears are repeated by getAddress, which also clears the latitude
                        // and longitude lists before reloading.
                        addrId.clear();
                        addrName.clear();
                        addrAddress.clear();
                        addrPhone.clear();
                        address.clear();
                        pincode.clear();
                        getAddress();

                    }else {
                        // A false status keeps the current list and shows the server's message.
                        Toast.makeText(AddressActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.v("Error",""+error);
                        Toast.makeText(AddressActivity.this, "Something went wrong! Please try again", Toast.LENGTH_SHORT).show();
                    }
                }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put(AppConfig.API_KEY, AppConfig.API_VALUE);
                params.put("UserId",sessionManager.getId());
                params.put("AddressId",addrid);
                return params;
            }
        };

        //Creating a Request Queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.refresh, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        // Starts AddAddress in create mode: the empty "addrid" selects a new address and the empty
        // coordinates skip geocoding. The "address" origin returns the user here afterwards.
        if (id == R.id.action_add) {
            Intent intent = new Intent(getApplicationContext(),AddAddress.class);
            intent.putExtra("from", "address");
            intent.putExtra("addrid", "");
            intent.putExtra("name", "");
            intent.putExtra("address", "");
            intent.putExtra("pin", "");
            intent.putExtra("number", "");
            intent.putExtra("Latitude", "");
            intent.putExtra("Longitude", "");
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every queued request so no pending list or delete callback touches this screen
        // after it is destroyed, then stops the queue.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
    }
}
