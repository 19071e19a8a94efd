/*
 * Launcher screen that either forwards a signed-in user to MainActivity at once or checks a mobile
 * number and password with the login URL. The button's listener validates the fields, then hides
 * the button behind spin_kit while login runs. A true status stores the user's details in
 * SessionManager, sets the login flag and replaces this screen with MainActivity. A false status
 * or a network error restores the button and shows a toast.
 */
package com.torlalio.customer;

import Adapter.PrefixEditText;

import Constant.AppConfig;

import Utils.SessionManager;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
 * Launcher screen. A signed-in user goes straight to MainActivity; otherwise the mobile number and
 * password are checked with the server and the user's details are stored in SessionManager.
 */
public class LoginActivity extends AppCompatActivity {
    PrefixEditText txtMobile;
    EditText txtPassword;
    Button buttonLog;
    LinearLayout spin_kit;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session is read before setContentView, since a signed-in user never needs this
        // layout.
        sessionManager = new SessionManager(getApplicationContext());
        if (sessionManager.isLoggedIn()) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
            // Returning here keeps the layout and listeners from being set up on a finishing
            // screen.
            return;
        }
        setContentView(R.layout.activity_login);
        try {
            getSupportActionBar().setTitle("Login");

            txtMobile = findViewById(R.id.txtMobile);
            txtPassword = findViewById(R.id.txtPassword);
            buttonLog = findViewById(R.id.buttonLog);
            spin_kit = findViewById(R.id.spin_kit);
        } catch (Exception e) {
            e.printStackTrace();
        }

        buttonLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first failing check sets an error, in field order.
                if (txtMobile.getText().toString().equalsIgnoreCase("")) {
                    txtMobile.setError("This field cannot be blank");
                } else if (txtMobile.getText().toString().trim().length() != 10) {
                    txtMobile.setError("10 digit number is required");
                } else if (txtPassword.getText().toString().equalsIgnoreCase("")) {
                    txtPassword.setError("This field cannot be blank");
                } else {
                    // Both values are sent trimmed, so spaces around the password are not part of
                    // it.
                    login(txtMobile.getText().toString().trim(), txtPassword.getText().toString().trim());
                    // The button stays hidden until the reply or the error listener puts it back,
                    // which stops a double login.
                    buttonLog.setEnabled(false);
                    buttonLog.setVisibility(View.GONE);
                    spin_kit.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void login(String mobile, String password) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_LOGIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("status")) {
                        JSONObject data = object.getJSONObject("data");
                        // The six details are stored first and setLogin comes last, so the login
                        // flag is set only once every getString has succeeded.
                        sessionManager.setID(data.getString("UserId"));
                        sessionManager.setName(data.getString("FirstName"));
                        sessionManager.setLName(data.getString("LastName"));
                        sessionManager.setEmail(data.getString("Email"));
                        sessionManager.setMobile(data.getString("Mobile"));
                        sessionManager.setDuration(data.getString("SearchDuration"));
                        sessionManager.setLogin(true);

                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        // Finishing removes the login screen, so going back from MainActivity does
                        // not return to it.
                        finish();
                    } else {
                        // A false status keeps the typed fields and shows the server's msg.
                        buttonLog.setEnabled(true);
                        buttonLog.setVisibility(View.VISIBLE);
                        spin_kit.setVisibility(View.GONE);
                        Toast.makeText(LoginActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("Error", "" + error);
                // A network or server error restores the button the same way.
                buttonLog.setEnabled(true);
                buttonLog.setVisibility(View.VISIBLE);
                spin_kit.setVisibility(View.GONE);
                Toast.makeText(LoginActivity.this, "Something went wrong! Please try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_KEY, AppConfig.API_VALUE);
                // Mobile is the trimmed 10-character text checked in the listener.
                params.put("Mobile", mobile);
                params.put("Password", password);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(stringRequest);
    }
}
