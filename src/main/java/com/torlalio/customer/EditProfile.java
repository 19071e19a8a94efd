/*
 * Shows the signed-in customer's first name, last name, email and mobile as stored in
 * SessionManager, lets the two names be edited, and posts the change to the profile-update
 * endpoint through a Volley queue. onCreate fills the views and wires the save button. The click
 * handler validates the input and calls saveProfile. That method's response listener writes the
 * new names into the session only when the server answers with a true "status", then returns to
 * ProfileActivity. The save button and the spinner layout are switched as a pair around each
 * request, and onDestroy cancels and stops the queue that onCreate created.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfile extends AppCompatActivity {

    EditText tech_fname, tech_lname;
    TextView txt_number, txt_email;
    Button buttonSave;
    SessionManager sessionManager;
    LinearLayout spin_kit, mobile_layout;

    GoogleSignInAccount signInAccount;
    FirebaseAuth auth;
    FirebaseUser user;

    LoginManager FbloginManager;
    AccessToken FbaccessToken;
    boolean isLoggedIn ;
    /**
     * Created in onCreate and used by saveProfile; the activity owns it and shuts it down in
     * onDestroy.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // Any exception during setup is only printed, so the screen still opens with whatever was
        // initialised before the failure.
        try {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Edit Profile");

            sessionManager = new SessionManager(getApplicationContext());
            requestQueue = Volley.newRequestQueue(getApplicationContext());

            tech_fname = findViewById(R.id.tech_fname);
            tech_lname = findViewById(R.id.tech_lname);
            txt_number = findViewById(R.id.txt_number);
            txt_email = findViewById(R.id.txt_email);
            buttonSave = findViewById(R.id.buttonSave);
            spin_kit = findViewById(R.id.spin_kit);
            mobile_layout = findViewById(R.id.mobile_layout);

            auth = FirebaseAuth.getInstance();

            FbloginManager = LoginManager.getInstance();
            FbaccessToken = AccessToken.getCurrentAccessToken();
            // True only when a Facebook token exists and has not yet expired; a null token
            // short-circuits before isExpired is called.
            isLoggedIn = FbaccessToken != null && !FbaccessToken.isExpired();

            user = auth.getCurrentUser();
            signInAccount = GoogleSignIn.getLastSignedInAccount(EditProfile.this);

            // These session values are also the baseline for the "No changes" check in the click
            // handler, so the form starts in the unchanged state.
            tech_fname.setText(sessionManager.getName());
            tech_lname.setText(sessionManager.getLName());
            txt_email.setText(sessionManager.getEmail());
            txt_number.setText(sessionManager.getMobile());

            if (txt_number.getText().equals("")) {
                mobile_layout.setVisibility(View.GONE);
            } else {
                mobile_layout.setVisibility(View.VISIBLE);
            }

            buttonSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks run in order and the first one that fails stops the rest, so an
                    // empty first name is reported before the last name is looked at.
                    if (tech_fname.getText().toString().equalsIgnoreCase("")) {
                        tech_fname.setError("First name must not be empty");
                    } else if (tech_lname.getText().toString().equalsIgnoreCase("")) {
                        tech_lname.setError("Last name required");
                    } else if (tech_fname.getText().toString().equalsIgnoreCase(sessionManager.getName()) &&
                            tech_lname.getText().toString().equalsIgnoreCase(sessionManager.getLName())) {
                        Toast.makeText(EditProfile.this, "No changes", Toast.LENGTH_SHORT).show();
                    } else {
                        // The button stays hidden and the spinner stays shown until the request
                        // calls back. Both response paths, a malformed answer and the error path put them back.
                        saveProfile(tech_fname.getText().toString(), tech_lname.getText().toString());
                        buttonSave.setVisibility(View.GONE);
                        spin_kit.setVisibility(View.VISIBLE);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * firstname and lastname are captured both by getParams and by the success branch, so the
     * session receives exactly the values that were posted.
     */
    private void saveProfile(String firstname, String lastname) {
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL_UPDATE_PROFILE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("response", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // A missing or non-boolean "status" throws JSONException and lands in
                            // the catch below, which restores the controls.
                            if (object.getBoolean("status")) {
                                buttonSave.setVisibility(View.VISIBLE);
                                spin_kit.setVisibility(View.GONE);
                                buttonSave.setEnabled(true);

                                // The session is updated only after the server confirms, and the
                                // new names then become the baseline for the next "No changes"
                                // check.
                                sessionManager.setName(firstname);
                                sessionManager.setLName(lastname);

                                Intent profile = new Intent(getApplicationContext(), ProfileActivity.class);
                                startActivity(profile);
                                // Finishing removes this form, so going back from the profile
                                // screen does not return to it.
                                finish();

                            } else {
                                buttonSave.setEnabled(true);
                                buttonSave.setVisibility(View.VISIBLE);
                                spin_kit.setVisibility(View.GONE);
                                // If "msg" is absent, getString throws and the catch shows the
                                // generic toast instead; the controls were already restored above.
                                Toast.makeText(EditProfile.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            buttonSave.setEnabled(true);
                            buttonSave.setVisibility(View.VISIBLE);
                            spin_kit.setVisibility(View.GONE);
                            Toast.makeText(EditProfile.this, "Something went wrong! Please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("Error", "" + error);
                buttonSave.setEnabled(true);
                buttonSave.setVisibility(View.VISIBLE);
                spin_kit.setVisibility(View.GONE);
                Toast.makeText(EditProfile.this, "Something went wrong! Please try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The form body holds the API key pair, the session's UserId, and the two names
                // under FirstName and LastName.
                params.put(AppConfig.API_KEY, AppConfig.API_VALUE);
                params.put("UserId", sessionManager.getId());
                params.put("FirstName", firstname);
                params.put("LastName", lastname);
                return params;
            }
        };

        requestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The always-true filter cancels every pending request, so no listener touches this
        // activity's views after it is destroyed; stop then halts the queue's dispatch threads.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow starts a fresh ProfileActivity and finishes this one instead of relying
            // on the back stack.
            startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
