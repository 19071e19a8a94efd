/*
 * Lets a signed-in user change their password. Three fields are checked, and the user id with the
 * current and new passwords is posted to the change-password endpoint. On success the user is sent
 * to CheckOTP with their mobile number and "Forgotpassword" as the origin, and this screen closes.
 * While the request runs the button is disabled and hidden and a loading view is shown. Each reply
 * path restores them: success, a false status, unparsable JSON or a network error.
 */
package com.torlalio.customer;

import Constant.AppConfig;

import Utils.SessionManager;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity {
    EditText txtCurPassword,txtRePassword,txtPassword ;
    LinearLayout spin_kit,currpass;
    String otp="";
    String str_for="";
    Button buttonLog;
    SessionManager sessionManager;
    /**
     * Built on the application context in onCreate and stopped in onDestroy.
     */
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
            sessionManager = new SessionManager(getApplicationContext());
            requestQueue = Volley.newRequestQueue(getApplicationContext());

            otp = getIntent().getStringExtra("Login");
            str_for = getIntent().getStringExtra("for");
            spin_kit = findViewById(R.id.spin_kit);
            buttonLog = findViewById(R.id.buttonLog);
            txtRePassword = findViewById(R.id.txtRePassword);
            txtPassword = findViewById(R.id.txtPassword);
            currpass = findViewById(R.id.currpass);
            txtCurPassword = findViewById(R.id.txtCurPassword);
        }catch (Exception e){
            e.printStackTrace();
        }

        buttonLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and only the first failing one marks its field. The
                // blank check uses the raw text, so a field holding only spaces passes here.
                if (txtCurPassword.getText().toString().equalsIgnoreCase("")){
                    txtCurPassword.setError("This field cannot be blank");
                }else if (txtPassword.getText().toString().equalsIgnoreCase("")) {
                    txtPassword.setError("This field cannot be blank");
                } else if (txtRePassword.getText().toString().equalsIgnoreCase("")) {
                    txtRePassword.setError("This field cannot be blank");
                } else if (!txtRePassword.getText().toString().equals(txtPassword.getText().toString())) {
                    txtPassword.setError("Passwords are mismatch");
                } else {

                    // Both values are trimmed before sending; for example " pass1 " is sent as
                    // "pass1".
                    String curpassword = txtCurPassword.getText().toString().trim();
                    String newpassword = txtPassword.getText().toString().trim();
                    changepassword(curpassword,newpassword);
                    // Disabling and hiding the button stops a second submission while this request
                    // is in flight.
                    buttonLog.setEnabled(false);
                    buttonLog.setVisibility(View.GONE);
                    spin_kit.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void changepassword(String curr_password,String password) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_CHANGE_PSWD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response",response);
                try {
                    JSONObject object = new JSONObject(response);
                    boolean status = object.getBoolean("status");
                    // On success the controls are restored and the server's "msg" is shown.
                    // CheckOTP receives the session mobile under "Login", and finish removes this
                    // screen from the back stack.
                    if (status){
                        buttonLog.setVisibility(View.VISIBLE);
                        spin_kit.setVisibility(View.GONE);
                        buttonLog.setEnabled(true);
                        Toast.makeText(ChangePassword.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getApplicationContext(), CheckOTP.class);
                        intent.putExtra("from","Forgotpassword");
                        intent.putExtra("Login",sessionManager.getMobile());
                        startActivity(intent);
                        finish();
                    }else {
                        buttonLog.setEnabled(true);
                        buttonLog.setVisibility(View.VISIBLE);
                        spin_kit.setVisibility(View.GONE);
                        Toast.makeText(ChangePassword.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Reached when the reply is not JSON or lacks "status" or "msg"; the controls
                    // come back and a generic message is shown instead.
                    e.printStackTrace();
                    buttonLog.setEnabled(true);
                    buttonLog.setVisibility(View.VISIBLE);
                    spin_kit.setVisibility(View.GONE);
                    Toast.makeText(ChangePassword.this, "Something went wrong! Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("Error",""+error);
                buttonLog.setEnabled(true);
                buttonLog.setVisibility(View.VISIBLE);
                spin_kit.setVisibility(View.GONE);
                Toast.makeText(ChangePassword.this, "Something went wrong! Please try again", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley encodes these as form fields in the POST body; the user id is read from
                // the session at send time.
                Map<String,String> params = new HashMap<>();
                params.put(AppConfig.API_KEY,AppConfig.API_VALUE);
                params.put("UserId",sessionManager.getId());
                params.put("CurrentPassword",curr_password);
                params.put("NewPassword",password);

                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling queued requests keeps their listeners from running against a destroyed
        // activity.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen; the item is still passed to the superclass
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
