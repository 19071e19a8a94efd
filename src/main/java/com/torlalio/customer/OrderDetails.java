/*
 * Shows one service order: it fetches the order's details from the server, fills the labels and a
 * step progress bar from them, and offers retry, cancel, call and invoice actions. onCreate wires
 * the views and the reusable search dialog, then calls getDetails, which sends a POST through the
 * shared Volley queue and lays out the screen in its response callback. retryOrder, cancelOrder
 * and makeCall each post their own request to the same queue. retryOrder and cancelOrder share the
 * search dialog, and cancelOrder calls getDetails again after a success. A broadcast receiver,
 * registered between onResume and onPause, writes the remaining time it receives into the dialog's
 * countdown text. onDestroy stops the timer service, drops queued requests and pending handler
 * callbacks.
 */
package com.torlalio.customer;

import Constant.AppConfig;

import Service.MockExamTimer;

import Utils.SessionManager;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.shuhart.stepview.StepView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that expects the order id in the "orderid" intent extra and may also get "status" and
 * "message" extras from the screen that placed the order.
 */
public class OrderDetails extends AppCompatActivity {

    /**
     * Labels for the order fields; btn_retry and btn_cancel are TextViews used as buttons, shown
     * or hidden from the CanRetry and CanCancel flags and the order status.
     */
    TextView txt_ordernumber, txt_service_name, txt_actype, txt_rate, txt_quantity, txt_totalrate, txt_payment, acc_name, txt_extraeffort, txt_discount, txt_date, txt_expireon,
        btn_retry, btn_cancel;
    /**
     * One label per order status; getDetails only ever sets these to VISIBLE, so each refresh adds
     * to the labels already shown and never hides one.
     */
    TextView txt_ordered, txt_retrying, txt_expired, txt_cancelleduser, txt_accepted, txt_reached, txt_inspecting, txt_working, txt_paymentpending, txt_cancelledtech, txt_completed;
    /**
     * Filled from the last getDetails response and passed to makeCall; they stay null until that
     * response has arrived.
     */
    String usernumber, technicianName, technicianNumber;
    SessionManager sessionManager;
    LinearLayout callbutton, call_layout;
    TextView technician, invoice, getinvoice;
    /**
     * Labels for the StepView, rebuilt from scratch in each status branch of getDetails.
     */
    List<String> stepLabels;
    List<String> steps;
    StepView stepView;
    /**
     * Message passed in with the "first" status; it stays empty when the intent has no "status"
     * extra.
     */
    String txtResponse = "";
    TextView countdown;
    Button buttonretry;
    ArrayList<Boolean> cancancel;
    ArrayList<Boolean> canretry;
    /**
     * Status names loaded from string resources and compared, ignoring case, with the server's
     * Status field; first holds the intent's "status" extra, or null without one.
     */
    String ordered, expired, accepted, reached, inspecting, working, completed, cancelleduser, cancelledtech, retrying, paymentpending,first;
    /**
     * Index of the last step in stepLabels, so the step bar shows the whole path as reached.
     */
    private int currentStep;
    /**
     * One dialog built in onCreate and reused by the first-load message, the retry button and
     * retryOrder; it cannot be dismissed by back or outside taps, only by the close icon or by the
     * posted runnables.
     */
    AlertDialog alertDialog;
    FrameLayout timerframe;
    String orderid;
    ImageView close;
    TextView txtMsg;
    RequestQueue requestQueue;
    /**
     * Built while the activity is created on the main thread, so its delayed runnables run on the
     * UI thread; onDestroy clears them all.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Order detail");
        // Every request in this class sends this id as OrderId, except makeCall, which sends phone
        // numbers instead.
        orderid = getIntent().getStringExtra("orderid");
        steps = new ArrayList<String>();
        stepLabels = new ArrayList<String>();
        stepView = findViewById(R.id.step_view);
        // The dialog's views are looked up from dialogView, not from the activity layout, because
        // they live only inside the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetails.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.search_technician_dialog, null);
        countdown = dialogView.findViewById(R.id.countdown);
        buttonretry = dialogView.findViewById(R.id.buttonretry);
        txtMsg = dialogView.findViewById(R.id.txtMsg);
        close = dialogView.findViewById(R.id.close);
        timerframe = dialogView.findViewById(R.id.timerframe);
        // The close icon is the user's only way out of the non-cancelable dialog.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // Retry inside the dialog sends the retry request again and hides itself; retryOrder shows
        // it again 3 seconds after a failed attempt.
        buttonretry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryOrder(orderid);
                txtMsg.setText("Finding technician... Please wait...");
                buttonretry.setVisibility(View.GONE);
            }
        });
        builder.setView(dialogView);
        alertDialog = builder.create();
        // With both flags off, back presses and outside taps leave the dialog open, so it stays
        // until close or a timed dismiss.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        // Session and request queue are needed before getDetails runs at the end of onCreate,
        // since its params read the session id.
        sessionManager = new SessionManager(getApplicationContext());
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        // Both extras are read only when "status" is present; otherwise first stays null, and
        // "first".equalsIgnoreCase(null) is false, so no first-load dialog appears.
        if (getIntent().hasExtra("status")){
            first = getIntent().getStringExtra("status");
            txtResponse = getIntent().getStringExtra("message");
        }
        txt_ordernumber = findViewById(R.id.txt_ordernumber);
        txt_service_name = findViewById(R.id.txt_service_name);
        txt_actype = findViewById(R.id.txt_actype);
        txt_rate = findViewById(R.id.txt_rate);
        txt_quantity = findViewById(R.id.txt_quantity);
        txt_totalrate = findViewById(R.id.txt_totalrate);
        btn_retry = findViewById(R.id.btn_retry);
        btn_cancel = findViewById(R.id.btn_cancel);
        txt_payment = findViewById(R.id.txt_payment);
        acc_name = findViewById(R.id.acc_name);
        txt_extraeffort = findViewById(R.id.txt_extraeffort);
        txt_discount = findViewById(R.id.txt_discount);
        txt_date = findViewById(R.id.txt_date);
        txt_expireon = findViewById(R.id.txt_expireon);
        invoice = findViewById(R.id.invoice);
        getinvoice = findViewById(R.id.getinvoice);
        call_layout = findViewById(R.id.call_layout);
        callbutton = findViewById(R.id.callbutton);
        technician = findViewById(R.id.technician);
        canretry = new ArrayList<>();
        cancancel = new ArrayList<>();

        //Status
        txt_ordered = findViewById(R.id.ordered);
        txt_expired = findViewById(R.id.expired);
        txt_retrying = findViewById(R.id.retrying);
        txt_accepted = findViewById(R.id.accepted);
        txt_reached = findViewById(R.id.reached);
        txt_inspecting = findViewById(R.id.inspecting);
        txt_working = findViewById(R.id.working);
        txt_paymentpending = findViewById(R.id.paymentpending);
        txt_completed = findViewById(R.id.completed);
        txt_cancelleduser = findViewById(R.id.cancelleduser);
        txt_cancelledtech = findViewById(R.id.cancelledtech);

        // The server's Status field is matched against these localized strings, so the resource
        // text must equal the server's value apart from case.
        ordered = getString(R.string.neworder);
        expired = getString(R.string.expired);
        retrying = getString(R.string.retrying);
        accepted = getString(R.string.accepted);
        reached = getString(R.string.reached);
        inspecting = getString(R.string.inspecting);
        working = getString(R.string.working);
        paymentpending = getString(R.string.paymentpending);
        completed = getString(R.string.completed);
        cancelleduser = getString(R.string.cancelleduser);
        cancelledtech = getString(R.string.cancelledtech);

        // Opens the invoice screen in "estimate" mode; this link is made visible only in the
        // payment pending branch.
        invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ViewInvoiceActivity.class);
                intent.putExtra("status","estimate");
                intent.putExtra("OrderId",orderid);
                startActivity(intent);
            }
        });

        // Opens the final invoice ("complete"); made visible only for completed orders.
        getinvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ViewInvoiceActivity.class);
                intent.putExtra("OrderId",orderid);
                intent.putExtra("status","complete");
                startActivity(intent);
            }
        });
        // Shows the dialog before sending the request, so the waiting message is on screen while
        // retryOrder's response is pending.
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                   txtMsg.setText("Finding technician... Please wait...");
                    alertDialog.show();
                    retryOrder(orderid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Cancelling goes straight to the server without a confirmation step; cancelOrder
        // refreshes the screen on success.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder(orderid);
            }
        });
        // Uses the numbers stored by the last getDetails response; a tap before that response
        // arrives passes nulls.
        callbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeCall(technicianNumber, usernumber);
            }
        });
        // The only fetch at start; later fetches come from cancelOrder and the first-load timers.
        getDetails();
    }

    /**
     * Posts OrderId and UserId to the order details endpoint and lays out the whole screen from
     * the first element of "data". It runs again after a cancel and after the first-load dialog
     * closes, so each step in the callback must give the same result when repeated.
     */
    private void getDetails() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ORDER_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A false status leaves every label as it was; a missing key or malformed body
                    // throws JSONException, which the catch below logs.
                    if (jsonObject.getBoolean("status")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Only the first element is used; an empty array throws JSONException and
                        // leaves the screen unfilled.
                        JSONObject object = jsonArray.getJSONObject(0);

                        txt_ordernumber.setText(object.getString("OrderNumber"));
                        txt_service_name.setText(object.getString("Service"));
                        txt_actype.setText(object.getString("AcType"));
                        txt_rate.setText(object.getString("Charge"));
                        txt_quantity.setText(object.getString("Quantity"));
                        txt_totalrate.setText(object.getString("TotalAmount"));
                        txt_payment.setText(object.getString("PaymentMode"));
                        txt_extraeffort.setText(object.getString("ExtraEffort"));
                        txt_discount.setText(object.getString("Discount"));
                        // One line holding name, address, PIN and mobile, joined with commas.
                        acc_name.setText(object.getString("Name") + ", " + object.getString("Address") + ", " + object.getString("PIN") + ", " + object.getString("Mobile"));
                        usernumber = object.getString("Mobile");

                        // Expected as a date token and a time token separated by whitespace; it is
                        // split and reformatted below.
                        String time = object.getString("CreatedOn");
                        technicianName = object.getString("TechnicianName");
                        technicianNumber = object.getString("TechnicianMobile");
                        // The call area is hidden only when both technician name and mobile are
                        // empty; the ordered, expired and retrying branches below hide it again
                        // whatever these hold.
                        if (technicianName.equalsIgnoreCase("") && technicianNumber.equalsIgnoreCase("")) {
                            call_layout.setVisibility(View.GONE);
                        } else {
                            call_layout.setVisibility(View.VISIBLE);
                            technician.setText("You can contact technician " + technicianName + " here");
                        }

                        // A non-empty ExpireOn means the order has a search window; an empty one
                        // hides the expiry label.
                        if (!object.getString("ExpireOn").equalsIgnoreCase("")) {
                            // Only an arrival with status "first" shows the server's placing
                            // message here; the runnables below clear first so the getDetails they
                            // start does not show the dialog again.
                            if ("first".equalsIgnoreCase(first)){
                                alertDialog.show();
                                txtMsg.setText(txtResponse);
                                // Exact match on the server's no-technician message: the dialog
                                // closes after 3 seconds; any other message keeps it open for 5
                                // minutes (300,000 ms) before closing and refreshing.
                                if (txtResponse.equalsIgnoreCase("Order Placed Succesfully...0 Technicians Found...")){
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            first = "";
                                            alertDialog.dismiss();
                                            getDetails();
                                        }
                                    },3000);
                                }else {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            first = "";
                                            alertDialog.dismiss();
                                            getDetails();
                                        }
                                    },5*60*1000);
                                }
                            }
                        } else {
                            txt_expireon.setVisibility(View.GONE);
                        }
                        // Flags are applied before the status branches, so a branch that hides
                        // retry or cancel (accepted, reached and later) overrides them.
                        if (object.getString("CanRetry").equalsIgnoreCase("Yes")) {
                            btn_retry.setVisibility(View.VISIBLE);
                        } else {
                            btn_retry.setVisibility(View.GONE);
                        }
                        if (object.getString("CanCancel").equalsIgnoreCase("Yes")) {
                            btn_cancel.setVisibility(View.VISIBLE);
                        } else {
                            btn_cancel.setVisibility(View.GONE);
                        }

                        try {
                            // Fewer than two whitespace-separated tokens make nextToken throw
                            // NoSuchElementException, which neither this catch nor the outer
                            // JSONException catch handles.
                            StringTokenizer tk = new StringTokenizer(time);
                            String date = tk.nextToken();
                            String time1 = tk.nextToken();
                            // Parses the time with a 12-hour "hh" pattern and shows it as hour,
                            // minute and AM/PM, e.g. "09:05:00" becomes "09:05 AM"; the date part
                            // shows as short month and two-digit day.
                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
                            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a");
                            SimpleDateFormat sdf3 = new SimpleDateFormat("MMM dd");
                            Date dt = sdf.parse(time1);
                            Date dt1 = sdf1.parse(date);
                            // Display form is "time, month day", the time first.
                            txt_date.setText(sdf2.format(dt) + ", " + sdf3.format(dt1));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Each branch matches Status case-insensitively and the first match wins;
                        // a status matching none leaves labels and the step bar unchanged, and the
                        // plain ordered branch sets no steps at all.
                        if (object.getString("Status").equalsIgnoreCase(ordered)) {
                            txt_ordered.setVisibility(View.VISIBLE);
                            call_layout.setVisibility(View.GONE);
                        } else if (object.getString("Status").equalsIgnoreCase(expired)) {
                            txt_expired.setVisibility(View.VISIBLE);
                            txt_ordered.setVisibility(View.VISIBLE);
                            call_layout.setVisibility(View.GONE);
                            // Labels are cleared first because stepLabels keeps its contents
                            // between calls to getDetails.
                            stepLabels.clear();
                            for (int i = 0; i < 2; i++) {
                                if (i == 0) {
                                    stepLabels.add(ordered);
                                } else {
                                    stepLabels.add(expired);
                                }
                            }
                            // setSteps must come before getStepCount, which is read from the
                            // labels just set.
                            stepView.setSteps(stepLabels);
                            // currentStep is the last index: 2 labels give 1, so the check below
                            // holds and go moves the bar to the final step before done marks it
                            // complete.
                            currentStep = 1;
                            if (currentStep == (stepView.getStepCount() - 1)) {
                                stepView.go(currentStep, true);
                                stepView.done(true);
                            } else {
                                stepView.done(true);
                            }

                        } else if (object.getString("Status").equalsIgnoreCase(retrying)) {
                            // Retrying: three steps (ordered, expired, retrying), currentStep 2 =
                            // 3 − 1, so the bar ends on retrying.
                            txt_retrying.setVisibility(View.VISIBLE);
                            txt_expired.setVisibility(View.VISIBLE);
                            txt_ordered.setVisibility(View.VISIBLE);
                            call_layout.setVisibility(View.GONE);
                            stepLabels.clear();
                            for (int i = 0; i < 3; i++) {
                                if (i == 0) {
                                    stepLabels.add(ordered);
                                } else if (i == 1) {
                                    stepLabels.add(expired);
                                }else {
                                    stepLabels.add(retrying);
                                }
                            }
                            stepView.setSteps(stepLabels);
                            currentStep = 2;
                            if (currentStep == (stepView.getStepCount() - 1)) {
                                stepView.go(currentStep, true);
                                stepView.done(true);
                            } else {
                                stepView.done(true);
                            }

                        } else if (object.getString("Status").equalsIgnoreCase(accepted)) {
                            // Accepted: the retry button is hidden whatever CanRetry said, and the
                            // call area stays as set from the technician fields.
                            txt_accepted.setVisibility(View.VISIBLE);
                            txt_ordered.setVisibility(View.VISIBLE);
                            // From accepted onward retry is always hidden; cancel is still left to
                            // the CanCancel flag at this stage.
                            btn_retry.setVisibility(View.GONE);
                            stepLabels.clear();
                            for (int i = 0; i < 2; i++) {
                                if (i == 0) {
                                    stepLabels.add(ordered);
                                } else {
                                    stepLabels.add(accepted);
                                }
                            }
                            stepView.setSteps(stepLabels);
                            currentStep = 1;
                            if (currentStep == (stepView.getStepCount() - 1)) {
                                stepView.go(currentStep, true);
                                stepView.done(true);
                            } else {
                                stepView.done(true);
                            }
                        } else if (object.getString("Status").equalsIgnoreCase(reached)) {
                            txt_reached.setVisibility(View.VISIBLE);
                            txt_accepted.setVisibility(View.VISIBLE);
                            // Once the technician has reached, both retry and cancel are hidden
                            // regardless of the server flags.
                            btn_cancel.setVisibility(View.GONE);
                            btn_retry.setVisibility(View.GONE);
                            txt_ordered.setVisibility(View.VISIBLE);
                            stepLabels.clear();
                            for (int i = 0; i < 3; i++) {
                                if (i == 0) {
                                    stepLabels.add(ordered);
                                } else if (i == 1) {
                                    stepLabels.add(accepted);
                                } else {
                                    stepLabels.add(reached);
                                }
                            }
                            stepView.setSteps(stepLabels);
                            currentStep = 2;
                            if (currentStep == (stepView.getStepCount() - 1)) {
                                stepView.go(currentStep, true);
                                stepView.done(true);
                            } else {
                                stepView.done(true);
                            }
                        } else if (object.getString("Status").equalsIgnoreCase(inspecting)) {
                            // Inspecting: four steps and currentStep 3, the last index.
                            txt_inspecting.setVisibility(View.VISIBLE);
                            txt_reached.setVisibility(View.VISIBLE);
                            btn_cancel.setVisibility(View.GONE);
                            btn_retry.setVisibility(View.GONE);
                            txt_accepted.setVisibility(View.VISIBLE);
                            txt_ordered.setVisibility(View.VISIBLE);
                            stepLabels.clear();
                            for (int i = 0; i < 4; i++) {
                                if (i == 0) {
                                    stepLabels.add(ordered);
                                } else if (i == 1) {
                                    stepLabels.add(accepted);
                                } else if (i == 2) {
                                    stepLabels.add(reached);
                                } else {
                                    stepLabels.add(inspecting);
                                }
                            }
                            stepView.setSteps(stepLabels);
                            currentStep = 3;
                            if (currentStep == (stepView.getStepCount() - 1)) {
                                stepView.go(currentStep, true);
                                stepView.done(true);
                            } else {
                                stepView.done(true);
                            }
                        } else if (object.getString("Status").equalsIgnoreCase(working)) {
                            // Working: five steps (ordered, accepted, reached, inspecting,
                            // working) with currentStep 4.
                            txt_working.setVisibility(View.VISIBLE);
                            btn_cancel.setVisibility(View.GONE);
                            btn_retry.setVisibility(View.GONE);
                            txt_inspecting.setVisibility(View.VISIBLE);
                            txt_reached.setVisibility(View.VISIBLE);
                            txt_accepted.setVisibility(View.VISIBLE);
                            txt_ordered.setVisibility(View.VISIBLE);
                            stepLabels.clear();
                            for (int i = 0; i < 5; i++) {
                                if (i == 0) {
                                    stepLabels.add(ordered);
                                } else if (i == 1) {
                                    stepLabels.add(accepted);
                                } else if (i == 2) {
                                    stepLabels.add(reached);
                                } else if (i == 3) {
                                    stepLabels.add(inspecting);
                                } else {
                                    stepLabels.add(working);
                                }
                            }
                            stepView.setSteps(stepLabels);
                            currentStep = 4;
                            if (currentStep == (stepView.getStepCount() - 1)) {
                                stepView.go(currentStep, true);
                                stepView.done(true);

                            } else {
                                stepView.done(true);
                            }

                        } else if (object.getString("Status").equalsIgnoreCase(paymentpending)) {
                            // Payment pending reveals the estimate invoice link, and the step bar
                            // shrinks to two steps: ordered, then payment pending.
                            txt_paymentpending.setVisibility(View.VISIBLE);
                            btn_cancel.setVisibility(View.GONE);
                            btn_retry.setVisibility(View.GONE);
                            invoice.setVisibility(View.VISIBLE);
                            txt_working.setVisibility(View.VISIBLE);
                            txt_inspecting.setVisibility(View.VISIBLE);
                            txt_reached.setVisibility(View.VISIBLE);
                            txt_accepted.setVisibility(View.VISIBLE);
                            txt_ordered.setVisibility(View.VISIBLE);
                            stepLabels.clear();
                            for (int i = 0; i < 2; i++) {
                                if (i == 0) {
                                    stepLabels.add(ordered);
                                } else {
                                    stepLabels.add(paymentpending);
                                }
                            }
                            stepView.setSteps(stepLabels);
                            currentStep = 1;
                            if (currentStep == (stepView.getStepCount() - 1)) {
                                stepView.go(currentStep, true);
                                stepView.done(true);

                            } else {
                                stepView.done(true);
                            }
                        } else if (object.getString("Status").equalsIgnoreCase(completed)) {
                            txt_completed.setVisibility(View.VISIBLE);
                            btn_cancel.setVisibility(View.GONE);
                            btn_retry.setVisibility(View.GONE);
                            // Completed shows the final invoice link; the bar again has two steps,
                            // ending on completed.
                            getinvoice.setVisibility(View.VISIBLE);
                            txt_paymentpending.setVisibility(View.VISIBLE);
                            txt_working.setVisibility(View.VISIBLE);
                            txt_inspecting.setVisibility(View.VISIBLE);
                            txt_reached.setVisibility(View.VISIBLE);
                            txt_accepted.setVisibility(View.VISIBLE);
                            txt_ordered.setVisibility(View.VISIBLE);
                            stepLabels.clear();
                            for (int i = 0; i < 2; i++) {
                                if (i == 0) {
                                    stepLabels.add(ordered);
                                } else {
                                    stepLabels.add(completed);
                                }
                            }
                            stepView.setSteps(stepLabels);
                            currentStep = 1;
                            if (currentStep == (stepView.getStepCount() - 1)) {
                                stepView.go(currentStep, true);
                                stepView.done(true);

                            } else {
                                stepView.done(true);
                            }

                        } else if (object.getString("Status").equalsIgnoreCase(cancelleduser)) {
                            // User-cancelled hides the cancel button; the second step is the fixed
                            // text "Cancelled" rather than a resource string.
                            txt_cancelleduser.setVisibility(View.VISIBLE);
                            btn_cancel.setVisibility(View.GONE);
                            stepLabels.clear();
                            for (int i = 0; i < 2; i++) {
                                if (i == 0) {
                                    stepLabels.add(ordered);
                                } else {
                                    // Both cancel branches use this literal, so the step label is
                                    // not localized like the others.
                                    stepLabels.add("Cancelled");
                                }
                            }
                            stepView.setSteps(stepLabels);
                            currentStep = 1;
                            if (currentStep == (stepView.getStepCount() - 1)) {
                                stepView.go(currentStep, true);
                                stepView.done(true);

                            } else {
                                stepView.done(true);
                            }

                        } else if (object.getString("Status").equalsIgnoreCase(cancelledtech)) {
                            // Technician-cancelled leaves the retry and cancel buttons as the
                            // CanRetry and CanCancel flags set them.
                            txt_cancelledtech.setVisibility(View.VISIBLE);
                            stepLabels.clear();
                            for (int i = 0; i < 2; i++) {
                                if (i == 0) {
                                    stepLabels.add(ordered);
                                } else {
                                    stepLabels.add("Cancelled");
                                }
                            }
                            stepView.setSteps(stepLabels);
                            currentStep = 1;
                            if (currentStep == (stepView.getStepCount() - 1)) {
                                stepView.go(currentStep, true);
                                stepView.done(true);

                            } else {
                                stepView.done(true);
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors are only logged; the screen keeps whatever it showed
                // before.
                Log.v("error", "" + error);
            }
        }) {
            // Form fields sent with the POST: API key, order id and the session's user id.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_KEY, AppConfig.API_VALUE);
                params.put("OrderId", orderid);
                params.put("UserId", sessionManager.getId());
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Asks the server to connect a call between the user's and the technician's numbers and shows
     * the server's "msg" as a toast.
     */
    private void makeCall(final String technicianNumber, final String usernumber) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_CALL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response call", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A successful call request shows its message longer than a refused one; both
                    // read "msg", so a reply without it throws JSONException.
                    if (jsonObject.getBoolean("status")) {
                        Toast toast = Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG);
                        toast.show();
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("error", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Same API key and user id as the other requests; From and To carry the two phone
                // numbers instead of an order id.
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_KEY, AppConfig.API_VALUE);
                params.put("UserId", sessionManager.getId());
                params.put("From", usernumber);
                params.put("To", technicianNumber);
                // the API key is left out of the log
                Map<String, String> logged = new HashMap<>(params);
                logged.remove(AppConfig.API_KEY);
                Log.v("params", "" + logged);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Parses time with an "hh:mm:ss a" pattern, works out a minute count from the gap between now
     * and that time, runs a local countdown in the dialog, sends a retry request and shows the
     * dialog.
     */
    void showDialogue(String time) {
        try {
            // The parsed value holds only a clock time, with no date part of its own.
            SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm:ss a");

            Date date1 = null;
            try {
                date1 = displayFormat.parse(time);

                // Current time is taken from a calendar built for a fixed +5:30 offset; the log
                // format below uses the same offset.
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+5:30"));
                Date date = calendar.getTime();

                DateFormat df = new SimpleDateFormat("HH:mm:ss a");
                df.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
                Log.i("======= Current time", " :: " + df.format(date));
                Log.i("======= Expire time", " :: " + date1.getTime());


                // Splits the gap into whole days, then whole hours of what is left, then whole
                // minutes within the last hour: a gap of 7,500,000 ms gives 0 days, 2 hours and
                // (7,500,000 − 7,200,000) / 60,000 = 5 minutes.
                long diff = date.getTime() - date1.getTime();
                int days = (int) (diff / (24 * 60 * 60 * 1000));
                diff -= days * (24 * 60 * 60 * 1000);
                int hours = (int) (diff / (60 * 60 * 1000));
                int minutes = (int) (diff - hours * (60 * 60 * 1000)) / (60 * 1000);
                // A time later than now gives a negative gap, so the minute count is made positive
                // before it sets the timer length.
                if (minutes < 0) {
                    minutes = -minutes;
                }
                Log.i("======= Minutes", " :: " + minutes);

                // Only the minutes within the hour feed the timer, so the 2 h 5 min example above
                // runs a 5-minute (300,000 ms) countdown.
                long timerMiliseconds = TimeUnit.MINUTES.toMillis(minutes);
                // Ticks once a second on the UI thread and writes the remaining time into the
                // dialog's countdown view; finishing only logs.
                new CountDownTimer(timerMiliseconds, 1000) {


                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Remaining ms as HH:MM:SS: 125,000 ms gives 00:02:05, minutes and seconds
                        // reduced modulo 60.
                        String s = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                                TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                        countdown.setText(s);
                    }

                    @Override
                    public void onFinish() {
                        Log.i("Constraints", "Timer finished");
                    }
                }.start();

                // The retry request is sent as soon as the countdown starts, not when it ends.
                try {
                    retryOrder(orderid);
                    txtMsg.setText("Finding technician... Please wait...");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Shown even when parsing fails, since the ParseException is caught inside this outer
            // try.
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to search for a technician again for the given order, and updates the shared
     * dialog from the result.
     */
    private void retryOrder(final String id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_REFIND, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On success the dialog closes itself after 5 minutes (300,000 ms), shows the
                    // timer frame and starts the MockExamTimer service; the receiver registered in
                    // onResume puts the remaining time it receives into countdown.
                    if (jsonObject.getBoolean("status")) {
                        //end close of dialogue
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                alertDialog.dismiss();
                            }
                        }, 5*60*1000);
                        txtMsg.setText(jsonObject.getString("msg"));
                        timerframe.setVisibility(View.VISIBLE);
                        // startService is called on each successful retry; onDestroy stops the
                        // service when the activity goes away.
                        startService(new Intent(getApplicationContext(), MockExamTimer.class));
                    } else {
                        // On refusal the message shows at once, and the close and retry controls
                        // come back after 3 seconds so another attempt can be made.
                        txtMsg.setText(jsonObject.getString("msg"));
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                close.setVisibility(View.VISIBLE);
                                buttonretry.setVisibility(View.VISIBLE);
                            }
                        }, 3000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("error", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_KEY, AppConfig.API_VALUE);
                params.put("UserId", sessionManager.getId());
                params.put("OrderId", id);
                // the API key is left out of the log
                Map<String, String> logged = new HashMap<>(params);
                logged.remove(AppConfig.API_KEY);
                Log.v("params", "" + logged);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Sends a cancel request for the order; success shows the message and reloads details, which
     * hides the buttons the new status no longer allows.
     */
    private void cancelOrder(final String orderid) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_CANCEL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {
                        Toast toast = Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT);
                        toast.show();
                        // Reloading is what updates the status labels and step bar; a refused
                        // cancel leaves the screen as it was.
                        getDetails();
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("error", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_KEY, AppConfig.API_VALUE);
                params.put("UserId", sessionManager.getId());
                params.put("OrderId", orderid);
                // the API key is left out of the log
                Map<String, String> logged = new HashMap<>(params);
                logged.remove(AppConfig.API_KEY);
                Log.v("params", "" + logged);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The receiver is live only while the activity is in the foreground; updates broadcast
        // while it is paused are not received.
        registerReceiver(br, new IntentFilter(MockExamTimer.COUNTDOWN_BR));
        Log.i("Response", "Registered broadcast receiver");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so each resume/pause cycle registers and
        // unregisters once.
        unregisterReceiver(br);
        Log.i("Response", "Unregistered broacast receiver");
    }

    @Override
    public void onStop() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, which is the usual case here since onPause has already run.
            unregisterReceiver(br);
        } catch (Exception e) {
            // Receiver was probably already stopped in onPause()
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Stops the timer service that retryOrder may have started, so its broadcasts do not
        // outlive this screen.
        stopService(new Intent(this, MockExamTimer.class));
        Log.i("Response", "Stopped service");
        super.onDestroy();
        // Cancels every queued or running request so no response callback touches this activity's
        // views after it is destroyed.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
        // Removes the pending 3-second and 5-minute runnables, which would otherwise dismiss the
        // dialog or call getDetails after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Forwards each MockExamTimer.COUNTDOWN_BR broadcast to updateGUI; registered in onResume and
     * unregistered in onPause.
     */
    private BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateGUI(intent);
        }
    };

    /**
     * Writes the broadcast's remaining time into the dialog's countdown view; an intent without
     * extras is ignored.
     */
    private void updateGUI(Intent intent) {
        if (intent.getExtras() != null) {
            // A missing "countdown" extra reads as 0 and shows 00:00:00.
            long millisUntilFinished = intent.getLongExtra("countdown", 0);
            boolean ended = intent.getBooleanExtra("finished", false);

            try {
                // Same HH:MM:SS formatting as in showDialogue: 3,661,000 ms gives 01:01:01.
                String s = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                countdown.setText(s);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow, enabled in onCreate, closes this screen and returns to the
        // previous one.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


}
