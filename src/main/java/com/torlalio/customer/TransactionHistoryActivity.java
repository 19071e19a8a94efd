/*
 * Fetches the signed-in user's payment records and lists them. onCreate sets up a vertical
 * RecyclerView and calls getTransactions. That method posts the API key and the session's user id
 * to the transaction-history URL through Volley. On a true status, each record's five fields are
 * appended to five parallel lists, which then back a TransactionHistoryAdapter. A false status
 * shows the empty view instead. A network error shows only a toast.
 */
package com.torlalio.customer;

import Adapter.TransactionHistoryAdapter;

import Constant.AppConfig;

import Utils.SessionManager;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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

/**
 * Lists the signed-in user's payments from the server.
 */
public class TransactionHistoryActivity extends AppCompatActivity {

    SessionManager sessionManager;
    RecyclerView transaction_recycler;
    /**
     * Shown in place of the list when the server answers with a false status.
     */
    TextView empty;
    /**
     * Parallel lists: index i in each describes the same transaction.
     */
    ArrayList<String> orderid = new ArrayList<>();
    ArrayList<String> ordernumber = new ArrayList<>();
    ArrayList<String> transactionid = new ArrayList<>();
    ArrayList<String> amount = new ArrayList<>();
    ArrayList<String> date = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_history);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Transactions");
            sessionManager = new SessionManager(getApplicationContext());

            transaction_recycler = findViewById(R.id.transaction_recycler);
            empty = findViewById(R.id.empty);
            transaction_recycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            // Called only after the recycler and its layout manager exist, because the reply
            // handler sets the adapter on this recycler.
            getTransactions();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one POST, and Volley delivers the reply on the main thread. Nothing clears the five
     * lists first, so a second call appends to what the first call added.
     */
    private void getTransactions() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                AppConfig.URL_TRANSACTION_HISTORY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing status key throws JSONException. The catch below prints it, and
                    // neither view's visibility changes.
                    if (jsonObject.getBoolean("status")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Each record adds one entry to each list, in order. Two records give five
                        // lists of size 2, with index 1 describing the second record.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            orderid.add(object.getString("OrderId"));
                            ordernumber.add(object.getString("OrderNumber"));
                            transactionid.add(object.getString("TransactionId"));
                            amount.add(object.getString("Amount"));
                            date.add(object.getString("Date"));
                        }
                        // Built after the loop from the lists themselves. An empty data array
                        // still makes the list visible with no rows, rather than showing the empty
                        // view.
                        transaction_recycler.setAdapter(new TransactionHistoryAdapter(getApplicationContext(), orderid, ordernumber, transactionid, amount, date));
                        transaction_recycler.setVisibility(View.VISIBLE);
                        empty.setVisibility(View.GONE);
                    } else {
                        transaction_recycler.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Prefixing "" turns the error into a string, so a null message still logs.
                Log.v("error", "" + error);
                // The lists and views stay as they were, so the screen keeps whatever the layout
                // showed at start.
                Toast.makeText(TransactionHistoryActivity.this, "Something went wrong! Please try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_KEY, AppConfig.API_VALUE);
                params.put("UserId", sessionManager.getId());
                return params;
            }
        };

        // A new RequestQueue is created for this single request.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
