/*
 * Lets the user create or edit a delivery address and save it to the server, then returns to the
 * screen named by the "from" intent extra. onCreate picks the mode from the "addrid" extra: empty
 * means a new address, and otherwise the form, id and coordinates are prefilled from the extras.
 * The update button validates the form, may geocode the pincode into the shared latitude/longitude
 * fields, and then calls saveAddress. The Volley callbacks in saveAddress then route to
 * ProfileActivity, AddressActivity or BookingActivity. Back and the home arrow route the same way
 * without saving.
 */
package com.torlalio.customer;

import Constant.AppConfig;

import Utils.SessionManager;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputEditText;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen used both to add and to update an address; the mode depends only on the intent extras it
 * is started with.
 */
public class AddAddress extends AppCompatActivity {

    SessionManager sessionManager;
    TextInputEditText txtBuildingname,txtLandmark,txtName,txtMobile;
    TextView txtLocation;
    TextView btnUpdate;
    /**
     * Loading view shown in place of the update button while a save request is pending.
     */
    LinearLayout spin_kit;
    RequestQueue requestQueue;

    /**
     * Empty for a new address, otherwise the id of the address being edited; it is sent unchanged
     * as the AddressId parameter.
     */
    String addrid;

    static String location;
    /**
     * Coordinates as text: taken from the intent in edit mode, left as "" for a new address, and
     * replaced by getLocationFromAddress when geocoding finds a match.
     */
    String latitude="",longitude="";

    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    private GoogleMap.OnCameraIdleListener onCameraIdleListener;
    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        // Each screen owns its own request queue, and onDestroy cancels and stops it.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Update Address");

            //session manager
            sessionManager = new SessionManager(getApplicationContext());

            //set id
            txtLandmark = findViewById(R.id.txtLandmark);
            txtLocation = findViewById(R.id.txtLocation);
            btnUpdate = findViewById(R.id.btnUpdate);
            txtBuildingname = findViewById(R.id.txtBuildingname);
            txtName = findViewById(R.id.txtName);
            txtMobile = findViewById(R.id.txtMobile);
            spin_kit = findViewById(R.id.spin_kit);

        }catch (Exception e){
            e.printStackTrace();
        }

        //set data
        String addrId = getIntent().getStringExtra("addrid");
        // An empty "addrid" extra selects create mode, and the form stays blank.
        if(addrId.equalsIgnoreCase("")){
            addrid = "";
        }else {
            addrid = getIntent().getStringExtra("addrid");
            latitude = getIntent().getStringExtra("Latitude");
            longitude = getIntent().getStringExtra("Longitude");

            // The "pin" extra fills txtLandmark, which the button handler validates and sends as
            // the pincode.
            txtBuildingname.setText(getIntent().getStringExtra("address"));
            txtLandmark.setText(getIntent().getStringExtra("pin"));
            txtMobile.setText(getIntent().getStringExtra("number"));
            txtName.setText(getIntent().getStringExtra("name"));
        }


        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first empty field, which gets focus and an
                // error message; only a form that passes every check is saved.
                if (txtBuildingname.getText().toString().equalsIgnoreCase("")){
                    txtBuildingname.requestFocus();
                    txtBuildingname.setError("Address is required");
                }else if (txtLandmark.getText().toString().equalsIgnoreCase("")){
                    txtLandmark.requestFocus();
                    txtLandmark.setError("Pincode is required");
                }else if (txtName.getText().toString().equalsIgnoreCase("")){
                    txtName.requestFocus();
                    txtName.setError("Name is required");
                }else if (txtMobile.getText().toString().equalsIgnoreCase("")){
                    txtMobile.requestFocus();
                    txtMobile.setError("Mobile number is required");
                }else if (txtMobile.getText().toString().length() != 10){
                    txtMobile.requestFocus();
                    txtMobile.setError("10 digit number is required");
                }else {
                    // Geocoding runs only when both coordinates are the exact string "0.0". It
                    // looks up the pincode text and updates the fields when it finds a match;
                    // the save then goes out with whatever coordinates are held. Empty
                    // create-mode coordinates never match "0.0" and are sent empty.
                    if(latitude.equalsIgnoreCase("0.0") && longitude.equalsIgnoreCase("0.0")){
                        getLocationFromAddress(txtLandmark.getText().toString().trim());
                    }
                    // Geocoding above finishes before this call, so any coordinates it finds are
                    // already in the fields when getParams builds the request.
                    saveAddress(txtName.getText().toString(),txtBuildingname.getText().toString(),txtLandmark.getText().toString(),txtMobile.getText().toString());
                    // The button is hidden and the spinner shown until a Volley callback restores
                    // them, which keeps a second tap from sending another save.
                    btnUpdate.setVisibility(View.GONE);
                    spin_kit.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Looks up the text with the platform Geocoder and stores the first match's coordinates in the
     * latitude and longitude fields. It returns that match as a LatLng, or null when nothing
     * matches or the lookup fails. The caller ignores the return value and relies only on the
     * field updates.
     */
    public LatLng getLocationFromAddress(String strAddress) {

        Geocoder coder = new Geocoder(this);
        List<Address> address;
        LatLng p1 = null;

        try {
            // May throw an IOException
            address = coder.getFromLocationName(strAddress, 5);
            if (address == null || address.isEmpty()) {
                return null;
            }

            Address location = address.get(0);
            p1 = new LatLng(location.getLatitude(), location.getLongitude() );
            // The doubles are stored through String.valueOf, so a latitude of 12.5 is sent as
            // "12.5".
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());


        } catch (IOException ex) {

            ex.printStackTrace();
        }
        Log.i("ZipCodeTest", "getLocationFromAddress: " + p1);
        return p1;
    }


    /**
     * Posts the form values to the update-address endpoint. getParams adds the session user id,
     * addrid and the current coordinates. The response is JSON with a boolean "status", plus "msg"
     * on failure and "AddressId" in the booking case.
     */
    private void saveAddress(final String name, final String address, final String pin, final String mobile) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                AppConfig.URL_UPDATE_ADDRESS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On success, the "from" extra decides the next screen; only "profile",
                    // "address" and "booking" lead anywhere.
                    if (jsonObject.getBoolean("status")){
                        if (getIntent().getStringExtra("from").equalsIgnoreCase("profile")) {
                            Intent intent = new Intent(getApplicationContext(),ProfileActivity.class);
                            startActivity(intent);
                            finish();
                        }else if (getIntent().getStringExtra("from").equalsIgnoreCase("address")) {
                            Intent intent = new Intent(getApplicationContext(),AddressActivity.class);
                            startActivity(intent);
                            finish();
                        }else if (getIntent().getStringExtra("from").equalsIgnoreCase("booking")) {
                            // For booking, the server's AddressId and the form values go into the
                            // session. The stored address is the address text as saved, e.g.
                            // "Flat 4, Park Rd"; the pincode is stored on its own.
                            sessionManager.setBk_Addrid(jsonObject.getString("AddressId"));
                            sessionManager.setBk_Number(txtMobile.getText().toString());
                            sessionManager.setBk_Pincode(txtLandmark.getText().toString());
                            sessionManager.setBk_Name(txtName.getText().toString());
                            sessionManager.setBk_Address(txtBuildingname.getText().toString());
                            Intent intent = new Intent(getApplicationContext(),BookingActivity.class);
                            intent.putExtra("from","address");
                            startActivity(intent);
                            finish();
                        }
                        // The button and spinner are reset even after navigating, because finish()
                        // does not stop the rest of this callback from running.
                        btnUpdate.setVisibility(View.VISIBLE);
                        spin_kit.setVisibility(View.GONE);
                        btnUpdate.setEnabled(true);
                    }else {
                        btnUpdate.setEnabled(true);
                        btnUpdate.setVisibility(View.VISIBLE);
                        spin_kit.setVisibility(View.GONE);
                        Toast.makeText(AddAddress.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    btnUpdate.setVisibility(View.VISIBLE);
                    spin_kit.setVisibility(View.GONE);
                    Toast.makeText(AddAddress.this, "Something went wrong! Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.v("Error",""+error);
                        btnUpdate.setEnabled(true);
                        btnUpdate.setVisibility(View.VISIBLE);
                        spin_kit.setVisibility(View.GONE);
                        Toast.makeText(AddAddress.this, "Something went wrong! Please try again", Toast.LENGTH_SHORT).show();
                    }
                }){
                @Override
                protected Map<String,String> getParams() throws AuthFailureError {
                    Map<String,String> params = new HashMap<String, String>();
                    params.put(AppConfig.API_KEY, AppConfig.API_VALUE);

                    params.put("UserId",sessionManager.getId());
                    params.put("AddressId",addrid);
                    params.put("Name",name);
                    params.put("Mobile",mobile);
                    params.put("Address",address);
                    params.put("PIN",pin);
                    // These can be empty strings for a new address, because geocoding only runs
                    // when both coordinates are "0.0".
                    params.put("Latitude",latitude);
                    params.put("Longitude",longitude);
                    Log.v("params",""+params);
                    return params;
                }
        };

        //Creating a Request Queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getStringExtra("from").equalsIgnoreCase("profile")) {
            Intent intent = new Intent(getApplicationContext(),ProfileActivity.class);
            startActivity(intent);
            finish();
        }else if (getIntent().getStringExtra("from").equalsIgnoreCase("address")) {
            Intent intent = new Intent(getApplicationContext(),AddressActivity.class);
            startActivity(intent);
            finish();
        }else if (getIntent().getStringExtra("from").equalsIgnoreCase("booking")) {
            // Clearing the id here means BookingActivity gets no address id from this screen after
            // a cancelled edit.
            sessionManager.setBk_Addrid("");
            Intent intent = new Intent(getApplicationContext(),BookingActivity.class);
            intent.putExtra("from","address");
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (getIntent().getStringExtra("from").equalsIgnoreCase("profile")) {
                    Intent intent = new Intent(getApplicationContext(),ProfileActivity.class);
                    startActivity(intent);
                    finish();
                }else if (getIntent().getStringExtra("from").equalsIgnoreCase("address")) {
                    Intent intent = new Intent(getApplicationContext(),AddressActivity.class);
                    startActivity(intent);
                    finish();
                }else if (getIntent().getStringExtra("from").equalsIgnoreCase("booking")) {
                    Intent intent = new Intent(getApplicationContext(),BookingActivity.class);
                    intent.putExtra("from","address");
                    startActivity(intent);
                    finish();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every queued request so no callback runs against this screen's views after it is
        // destroyed, then stops the queue.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
    }
}
