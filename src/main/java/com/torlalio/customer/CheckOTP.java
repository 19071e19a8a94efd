/*
 * Screen that takes an OTP and posts it with the mobile number to the reset-password URL, with a
 * link that asks for the OTP again. While a verify request is pending, the button is disabled and
 * hidden behind spin_kit, and both the response and error listeners put it back. Only a reply
 * whose status is true closes the screen, and each reply's msg is shown as a toast. The resend
 * request shows its msg but leaves the button and spinner alone.
 */
package com.torlalio.customer;

import Constant.AppConfig;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verifies the OTP sent to the mobile number passed as "Login", which applies the pending password
 * on the server. The OTP can be sent again.
 */
public class CheckOTP extends AppCompatActivity {
    EditText txtOTP;
    Button buttonVerify;
    TextView txtResend;
    LinearLayout spin_kit;
    String str_from = "";
    /**
     * Read from the "Login" extra in onCreate and sent as Mobile by both verifyOtp and resendOtp.
     */
    String mobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_otp);
        try {
            // The home arrow enabled here is handled in onOptionsItemSelected, which finishes the
            // screen.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Verify OTP");

            str_from = getIntent().getStringExtra("from");
            mobile = getIntent().getStringExtra("Login");
            txtOTP = findViewById(R.id.txtOTP);
            buttonVerify = findViewById(R.id.buttonVerify);
            txtResend = findViewById(R.id.txtResend);
            spin_kit = findViewById(R.id.spin_kit);
        } catch (Exception e) {
            e.printStackTrace();
        }

        buttonVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blank check looks at the raw text, while the value sent is trimmed.
                if (txtOTP.getText().toString().equalsIgnoreCase("")) {
                    txtOTP.setError("This field cannot be blank");
                } else {
                    verifyOtp(txtOTP.getText().toString().trim());
                    // Disabling and hiding the button stops a second tap from queuing another
                    // verify while one is pending.
                    buttonVerify.setEnabled(false);
                    buttonVerify.setVisibility(View.GONE);
                    spin_kit.setVisibility(View.VISIBLE);
                }
            }
        });

        txtResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendOtp();
            }
        });
    }

    private void verifyOtp(String otp) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_RESET_PSWD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // The controls come back before msg and status are read, so a reply that lacks
                    // those keys still returns the button.
                    buttonVerify.setEnabled(true);
                    buttonVerify.setVisibility(View.VISIBLE);
                    spin_kit.setVisibility(View.GONE);
                    Toast.makeText(CheckOTP.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    // A false status keeps the screen open so another OTP can be tried.
                    if (object.getBoolean("status")) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or server error restores the controls the same way a reply does.
                Log.v("Error", "" + error);
                buttonVerify.setEnabled(true);
                buttonVerify.setVisibility(View.VISIBLE);
                spin_kit.setVisibility(View.GONE);
                Toast.makeText(CheckOTP.this, "Something went wrong! Please try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_KEY, AppConfig.API_VALUE);
                params.put("Mobile", mobile);
                params.put("OTP", otp);
                return params;
            }
        };
        // Each call builds its own request queue.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Nothing is disabled here, so each tap on the resend link sends one more request.
     */
    private void resendOtp() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_RESEND_OTP, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    JSONObject object = new JSONObject(response);
                    Toast.makeText(CheckOTP.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("Error", "" + error);
                Toast.makeText(CheckOTP.this, "Something went wrong! Please try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Only the API key and Mobile go with this request; no OTP is sent.
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_KEY, AppConfig.API_VALUE);
                params.put("Mobile", mobile);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closes only this screen and returns to whichever screen started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
