/*
 * Shows an order's invoice in a web view and lets the customer pay the outstanding amount through
 * Razorpay checkout. onCreate reads the order id and status from the launching intent and calls
 * getInvoice, whose response fills in the payable amount, the invoice URL and the payment mode.
 * Tapping the amount button runs startPayment, which parses the amount that getInvoice stored, so
 * payment needs that response to have arrived. Razorpay then calls onPaymentSuccess, which posts
 * the payment id through makeTransaction and returns to MainActivity when the server accepts it.
 * All network calls share one Volley queue, which onDestroy cancels and stops.
 */
package com.torlalio.customer;

import Constant.AppConfig;
import Constant.RequestHandler;

import Utils.SessionManager;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PaymentResultListener so that Razorpay reports the checkout outcome to
 * onPaymentSuccess or onPaymentError on this activity.
 */
public class ViewInvoiceActivity extends AppCompatActivity implements PaymentResultListener {

    WebView view_pdf;
    TextView amount_payable,no_pdf_display;
    LinearLayout loading;
    /**
     * orderid and status come from the intent; amount and paymentmode stay null until getInvoice
     * succeeds, and startPayment reads amount.
     */
    String orderid,status="", amount, paymentmode;
    Intent intent;
    /**
     * Rupee amount, parsed again from amount on each payment attempt before it is converted to
     * paise.
     */
    double paymentAmount=0;
    SessionManager sessionManager;
    /**
     * One queue per activity instance, created in onCreate before getInvoice uses it and shut down
     * in onDestroy.
     */
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_invoice);
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        try {
            getSupportActionBar().setTitle("Invoice");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            view_pdf = findViewById(R.id.view_pdf);
            amount_payable = findViewById(R.id.amount_payable);
            sessionManager=new SessionManager(getApplicationContext());
            no_pdf_display=findViewById(R.id.no_pdf_display);
            loading=findViewById(R.id.loading);
            no_pdf_display.setVisibility(View.GONE);
            intent = getIntent();
            // Both extras are read once here; makeTransaction also sends orderid, so it must be
            // set before any payment completes.
            orderid = intent.getStringExtra("OrderId");
            status = intent.getStringExtra("status");
            loading.setVisibility(View.VISIBLE);
            // The request runs asynchronously, so the loader stays visible until one of its
            // listeners hides it.
            getInvoice(orderid);
            // If the intent carries no status, this call throws and the catch below skips the rest
            // of setup, including the click listener; a completed order hides the pay button.
            if (status.equalsIgnoreCase("complete")){
                amount_payable.setVisibility(View.GONE);
            }else {
                amount_payable.setVisibility(View.VISIBLE);
            }

            amount_payable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPayment();
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts the API key, the session's user id and the order id. On a true status it shows the
     * amount, loads the invoice and keeps the amount and payment mode; a false status swaps the
     * web view for the no-invoice message.
     */
    private void getInvoice(final String orderid){
        StringRequest stringRequest=new StringRequest(Request.Method.POST, AppConfig.URL_GET_INVOICE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response completed",response);
                try{
                    JSONObject jsonObject=new JSONObject(response);
                    if(jsonObject.getBoolean("status")){
                        // Keys are read one at a time and getString throws on a missing key, so a
                        // response without PaymentMode still shows the amount and starts the
                        // invoice load, then reaches the catch, which hides the loader and shows
                        // the toast.
                        amount_payable.setText("Make transaction of ₹ "+jsonObject.getString("Amount"));
                        amount=jsonObject.getString("Amount");
                        // JavaScript is enabled because a remote document viewer page renders the
                        // invoice; the server's InvoicePath is appended unchanged as that page's
                        // url parameter.
                        view_pdf.getSettings().setJavaScriptEnabled(true);
                        view_pdf.loadUrl("https://docs.google.com/viewer?url="+jsonObject.getString("InvoicePath"));
                        paymentmode=jsonObject.getString("PaymentMode");
                        loading.setVisibility(View.GONE);
                    }else{
                        loading.setVisibility(View.GONE);
                        view_pdf.setVisibility(View.GONE);
                        no_pdf_display.setVisibility(View.VISIBLE);
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                    loading.setVisibility(View.GONE);
                    Toast.makeText(ViewInvoiceActivity.this, "Something went wrong! Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("error",""+error);
                loading.setVisibility(View.GONE);
                Toast.makeText(ViewInvoiceActivity.this, "Something went wrong! Please try again", Toast.LENGTH_SHORT).show();
            }
        }){
            @NonNull
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<String, String>();
                map.put(AppConfig.API_KEY,AppConfig.API_VALUE);
                map.put("UserId",sessionManager.getId());
                map.put("OrderId",orderid);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
    /**
     * Opens Razorpay checkout for the amount from the last successful invoice response.
     */
    private void startPayment() {
        /*
          You need to pass current activity in order to let Razorpay create CheckoutActivity
         */
        final Activity activity = this;

        final Checkout co = new Checkout();
        co.setImage(R.mipmap.ic_launcher_round);

        try {
            // amount is null before getInvoice succeeds, so parseDouble throws and the catch shows
            // the toast instead of opening checkout; text that is not a number fails the same way.
            paymentAmount=Double.parseDouble(amount);
            // Example: an Amount of "499.5" parses to 499.5 and rounds to 49950. Rounding absorbs
            // floating error: 19.99*100 evaluates just under 1999 but rounds to 1999.
            JSONObject options = new JSONObject();
            options.put("name", "Dr. AC");
            options.put("description", "Dr. AC payment");
            options.put("currency", "INR");
            // Razorpay expects the amount in paise
            options.put("amount", Math.round(paymentAmount*100));

            // Checkout runs in its own activity and reports back through the PaymentResultListener
            // methods below, not through this call.
            co.open(activity, options);
        } catch (Exception e) {
            Log.e("TAG18", "Error in starting Razorpay Checkout", e);
            Toast.makeText(this, "Something went wrong! Please try again", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onPaymentSuccess(String s) {
        Toast.makeText(this, "Payment Successfully Completed " +s, Toast.LENGTH_SHORT).show();
        makeTransaction(s);
    }
    /**
     * Posts the payment id with the order and user ids. On a true status it opens MainActivity and
     * finishes this screen, so Back does not return to a paid invoice; otherwise it shows the
     * server's msg, and network errors show a toast and leave the screen open.
     */
    private void makeTransaction(final String paymentId){
        StringRequest stringRequest=new StringRequest(Request.Method.POST, AppConfig.URL_MAKE_TRANSACTION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response",response);
                try{
                    JSONObject jsonObject=new JSONObject(response);
                    if(jsonObject.getBoolean("status")){
                        Intent in=new Intent(getApplicationContext(),MainActivity.class);
                        startActivity(in);
                        finish();
                    }else{
                        Toast.makeText(ViewInvoiceActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                    Toast.makeText(ViewInvoiceActivity.this, "Something went wrong! Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ViewInvoiceActivity.this, "Something went wrong! Please try again", Toast.LENGTH_SHORT).show();
            }
        }){
            @NonNull
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String,String> data=new HashMap<String, String>();
                data.put(AppConfig.API_KEY,AppConfig.API_VALUE);
                data.put("UserId",sessionManager.getId());
                data.put("OrderId",orderid);
                data.put("PaymentId",paymentId);
                return data;
            }
        };
        requestQueue.add(stringRequest);
    }
    @Override
    public void onPaymentError(int i, String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }


    /**
     * Sends the session's id, email and mobile on a background thread. When the reply's response
     * field contains Success, it hands the whole reply text to loadPayTmDetails.
     */
    private void paytm(){
        final String cust_id=sessionManager.getId();
        final String email=sessionManager.getEmail();
        final String mobile=sessionManager.getMobile();
        class GetCheckSum extends AsyncTask<String,Void,String> {
            RequestHandler rh = new RequestHandler();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... strings) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("mid", "XXXXXXXXX");
                data.put("cust_id", cust_id);
                data.put("industry_type", "Retail");
                data.put("channel_id", "WAP");
                data.put("amount_to_pay", "1");
                data.put("website", "DEFAULT");
                data.put("callback", "https://securegw-stage.paytm.in/theia/paytmCallback");
                data.put("email", email);
                data.put("mobile", mobile);


                return rh.sendPostRequest("URL HERE", data);
            }

            @Override
            protected void onPostExecute(String string) {
                super.onPostExecute(string);
                // A null or empty reply, a parse failure, or a status without Success ends here
                // with nothing shown.
                if (string != null && string.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        String resultStatus = jsonObject.getString("response");
                        if (resultStatus.contains("Success")) {
                            loadPayTmDetails(string);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
        new GetCheckSum().execute();
    }

    /**
     * Reads the order parameters and checksum from the first element of the result array, copies
     * them under the gateway's uppercase keys and starts the transaction. The callback only shows
     * a Success or Failed toast, chosen by whether RESPMSG contains Success.
     */
    private void loadPayTmDetails(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray resultArray = jsonObject.getJSONArray("result");

            String mid = resultArray.getJSONObject(0).getString("mid");
            String orderId = resultArray.getJSONObject(0).getString("order_id");
            String custId = resultArray.getJSONObject(0).getString("cust_id");
            String industryType = resultArray.getJSONObject(0).getString("industry_type");
            String channelId = resultArray.getJSONObject(0).getString("channel_id");
            String amountToBePaid = resultArray.getJSONObject(0).getString("amount_to_pay");
            String website = resultArray.getJSONObject(0).getString("website");
            String email = resultArray.getJSONObject(0).getString("email");
            String mobile = resultArray.getJSONObject(0).getString("mobile");
            String callback = resultArray.getJSONObject(0).getString("callback");
            final String preChecksum = resultArray.getJSONObject(0).getString("checksum");
            PaytmPGService service = PaytmPGService.getStagingService(callback);
            Map<String, String> data = new HashMap<String, String>();
            data.put("MID", mid);
            data.put("ORDER_ID", orderId);
            data.put("CUST_ID", custId);
            data.put("INDUSTRY_TYPE_ID", industryType);
            data.put("CHANNEL_ID", channelId);
            data.put("TXN_AMOUNT", amountToBePaid);
            data.put("WEBSITE", website);
            data.put("EMAIL", email);
            data.put("MOBILE_NO", mobile);
            data.put("CALLBACK_URL", callback);
            data.put("CHECKSUMHASH", preChecksum);
            // The cast holds because data was created as a HashMap above.
            PaytmOrder paytmOrder = new PaytmOrder((HashMap<String, String>) data);
            service.initialize(paytmOrder, null);
            service.startPaymentTransaction(this, true, true, new PaytmPaymentTransactionCallback() {
                @Override
                public void onTransactionResponse(Bundle bundle) {
                    if(bundle.getString("RESPMSG").contains("Success"))
                        Toast.makeText(ViewInvoiceActivity.this, "Success", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(ViewInvoiceActivity.this, "Failed", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void networkNotAvailable() {

                }

                @Override
                public void clientAuthenticationFailed(String s) {

                }

                @Override
                public void someUIErrorOccurred(String s) {

                }

                @Override
                public void onErrorLoadingWebPage(int i, String s, String s1) {

                }

                @Override
                public void onBackPressedCancelTransaction() {

                }

                @Override
                public void onTransactionCancel(String s, Bundle bundle) {

                }
            });

        } catch (JSONException e) {

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The predicate accepts every request, so no pending invoice or transaction listener runs
        // against the views of a destroyed activity; stop then halts the queue's threads.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The action bar's up arrow, enabled in onCreate, closes this screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
