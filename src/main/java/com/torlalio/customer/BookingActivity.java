/*
 * Runs the booking form for one AC service and sends it to the server through a single Volley
 * queue. The form is filled either from a fresh "home" intent or, when "from" is "address", from
 * booking values parked in the session. On create, two requests start: one loads saved addresses,
 * and an exact text match against the shown address supplies addrid; the other loads AC types, and
 * picking one sets acid and fetches its rate through getServiceCharge. The Book button saves an
 * unmatched address first, takes the returned id, and only then asks for confirmation and calls
 * placeOrder. Fields such as addrid, acid, payment, charge, quantity and desc are shared across
 * these callbacks and read when placeOrder builds its parameters.
 */
package com.torlalio.customer;

import Adapter.ACTypeAdapter;
import Adapter.ACTypeInBookingAdapter;
import Adapter.AddressAdapter;

import Constant.AppConfig;

import Models.ACTypes;

import Utils.SessionManager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley delivers each listener on the main thread, so the callbacks below read and write the form
 * fields and views without locking.
 */
public class BookingActivity extends AppCompatActivity {

    Button buttonPlace;
    LinearLayout spin_kit;
    /**
     * txt_rate holds the per-unit charge and txt_quantity the count; the quantity buttons keep
     * txt_totalrate equal to their product, and each newly fetched rate resets the total to that
     * rate.
     */
    TextView txt_service_name, txt_actype, txt_rate, txt_quantity, changeaddr, txt_totalrate;
    EditText addr_name, addr_address, addr_number, addr_pincode, description;
    ImageView img_cash, img_paytm, quantity_minus, quantity_plus;

    private RecyclerView ac_type_recycler;
    /**
     * Starts empty and only backs the placeholder adapter set in onCreate; getAcTypes later swaps
     * in an ACTypeInBookingAdapter built from acTypeId and acTypeName.
     */
    List<ACTypes> ACTypesList = new ArrayList<>();

    public String selected_item_payment;
    public int selected_item = 0;
    /**
     * Consumed once by onListener in getAcTypes; on the "home" path it stays false, so every pick
     * there applies the chosen type's rate.
     */
    boolean restored = false;
    SessionManager session;
    String intent_address;
    String intent_pin;
    String intent_servicename;
    /**
     * Sent by placeOrder and used by getServiceCharge to look up the rate; it stays null when the
     * screen opens without a recognised "from" extra.
     */
    String intent_serviceid;
    String intent_actype;
    String intent_accharge;
    /**
     * Sent as Latitude and Longitude by saveAddress; on the "address" path they come back from the
     * session.
     */
    String intent_lat;
    String intent_long;
    String intent_addrid;
    /**
     * Created in onCreate before getAcTypes runs, because that method clears the first two;
     * acTypeId and acTypeName are index-aligned, so adapter position k maps to both.
     */
    ArrayList<String> acTypeId;
    ArrayList<String> acTypeName;
    /**
     * Only grows, one entry per matched charge in getServiceCharge.
     */
    ArrayList<String> Charge;
    ACTypeInBookingAdapter adapter;
    /**
     * charge, quantity and desc are copied from the views at the Book tap and sent by placeOrder;
     * a non-empty addrid lets the Book tap skip saveAddress; acid is the chosen AC type id;
     * payment is forced to "Cash" in onCreate unless it already equals "Paytm" ignoring case.
     */
    String charge="",quantity="",addrid="",payment="",desc="",intent_addrname,intent_addrnumber,acid="";

    /**
     * Filled only by getAddress and kept index-aligned; in this code they back the text match that
     * sets addrid.
     */
    ArrayList<String> addrId = new ArrayList<String>();
    ArrayList<String> address = new ArrayList<String>();

    /**
     * Five index-aligned lists for the address dialog, cleared and refilled on each change-address
     * tap, so a click at position k reads the id, name, text, phone and pin of the same saved
     * entry.
     */
    ArrayList<String> addr_Id = new ArrayList<String>();
    ArrayList<String> addrName = new ArrayList<String>();
    ArrayList<String> addrAddress = new ArrayList<String>();
    ArrayList<String> addrPhone = new ArrayList<String>();
    ArrayList<String> addrPincode = new ArrayList<String>();
    /**
     * One queue for the life of the activity; onDestroy cancels whatever is pending and stops it.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking);
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        try{
            session=new SessionManager(BookingActivity.this);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Booking");

            buttonPlace = findViewById(R.id.buttonPlace);
            spin_kit = findViewById(R.id.spin_kit);
        txt_service_name = findViewById(R.id.txt_service_name);
        txt_actype = findViewById(R.id.txt_actype);
        txt_rate = findViewById(R.id.txt_rate);
        txt_quantity = findViewById(R.id.txt_quantity);
            changeaddr = findViewById(R.id.changeaddr);
            addr_name = findViewById(R.id.addr_name);
            addr_address = findViewById(R.id.addr_address);
            addr_number = findViewById(R.id.addr_number);
            addr_pincode = findViewById(R.id.addr_pincode);
            description = findViewById(R.id.description);
        txt_totalrate = findViewById(R.id.txt_totalrate);
            img_cash = findViewById(R.id.img_cash);
            img_paytm = findViewById(R.id.img_paytm);
            quantity_minus = findViewById(R.id.quantity_minus);
            quantity_plus = findViewById(R.id.quantity_plus);
        }catch (Exception e){
            e.printStackTrace();
        }
        // With no "from" extra, or a value other than "home" or "address", neither branch runs:
        // intent_serviceid and the coordinates stay null, acid stays empty, and the views keep
        // their layout text.
        if(getIntent().hasExtra("from")){
            Log.v("response","from: "+getIntent().getStringExtra("from"));
            // Both comparisons ignore case, so "Home" also takes this fresh-booking path.
            if(getIntent().getStringExtra("from").equalsIgnoreCase("home")) {
                intent_serviceid = getIntent().getStringExtra("service_id");
                intent_servicename = getIntent().getStringExtra("service_name");
                intent_address = getIntent().getStringExtra("address");
                intent_actype = getIntent().getStringExtra("actype");
                acid = getIntent().getStringExtra("acid");
                intent_accharge = getIntent().getStringExtra("accharge");
                intent_lat = getIntent().getStringExtra("lat");
                intent_long = getIntent().getStringExtra("long");
                intent_pin = getIntent().getStringExtra("pincode");

                // Blanks the parked booking keys so nothing from an earlier unfinished booking
                // carries over; addrid stays empty here, so unless getAddress later matches the
                // shown address, the Book tap sends it through saveAddress.
                session.setBk_AcTypeId("");
                session.setBk_ServiceId("");
                session.setBk_Charge("");
                session.setBk_TotalCharge("");
                session.setBk_Quantity("");
                session.setBk_Name("");
                session.setBk_Address("");
                session.setBk_Number("");
                session.setBk_Pincode("");
                session.setBk_Addrid("");
                session.setBk_Description("");
                session.setBk_PaymentMode("");

                txt_service_name.setText(intent_servicename);
                addr_address.setText(intent_address);
                addr_pincode.setText(intent_pin);
                // The contact name is the session's first and last name joined by one space, and
                // the phone is the session's mobile.
                addr_name.setText(session.getName()+" "+session.getLName());
                addr_number.setText(session.getMobile());
                txt_actype.setText(intent_actype);
                txt_rate.setText(intent_accharge);
                // The total starts equal to the rate, matching a quantity of one.
                txt_totalrate.setText(intent_accharge);
            }else if (getIntent().getStringExtra("from").equalsIgnoreCase("address")){
                addr_name.setText(session.getBk_Name());
                addr_address.setText(session.getBk_Address());
                addr_pincode.setText(session.getBk_Pincode());
                addr_number.setText(session.getBk_Number());

                // getAddress can still overwrite this value if the restored address text matches a
                // saved entry.
                addrid = session.getBk_Addrid();
                acid = session.getBk_AcTypeId();
                intent_serviceid = session.getBk_ServiceId();
                intent_lat = session.getBk_latitude();
                intent_long = session.getBk_longitude();
                txt_actype.setText(session.getBk_AcTypeName());
                txt_rate.setText(session.getBk_Charge());
                txt_quantity.setText(session.getBk_Quantity());
                txt_totalrate.setText(session.getBk_TotalCharge());
                txt_service_name.setText(session.getBk_ServiceName());
                description.setText(session.getBk_Description());
                payment = session.getBk_PaymentMode();
                restored = true;

                // Any stored mode other than "Cash" ticks Paytm here. Only "Paytm" is kept below;
                // any other mode, including an empty one, becomes the Cash default.
                if(session.getBk_PaymentMode().equalsIgnoreCase("Cash")) {
                    Glide.with(getApplicationContext()).load(R.drawable.payment_tick).into(img_cash);
                    Glide.with(getApplicationContext()).load(R.drawable.payment_untick).into(img_paytm);
                }else{
                    Glide.with(getApplicationContext()).load(R.drawable.payment_untick).into(img_cash);
                    Glide.with(getApplicationContext()).load(R.drawable.payment_tick).into(img_paytm);
                }
            }
        }

        acTypeId=new ArrayList<>();
        acTypeName=new ArrayList<>();
        Charge=new ArrayList<>();

        // Each tap fetches the addresses again; the dialog opens from the response listener, so a
        // network error leaves only a log line.
        changeaddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAdressDialogue();
            }
        });

        quantity_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The count is read back from the view, so the view text is the source of
                    // truth; text that does not parse, such as an empty string, lands in the catch
                    // and nothing changes.
                    int quantity = Integer.parseInt(txt_quantity.getText().toString());
                    // The floor is 1. Example: rate 500 and quantity 3 give quantity 2 and total
                    // 500 * 2 = 1000; at quantity 1 the tap does nothing.
                    if (quantity > 1) {
                        quantity--;

                        // The total is recomputed from the unit rate each time rather than
                        // adjusted, so it always equals rate times the new quantity.
                        int totalrate = Integer.parseInt(txt_rate.getText().toString()) * quantity;
                        txt_quantity.setText("" + quantity);
                        txt_totalrate.setText(""+totalrate);
                    }
                }catch(Exception e){
                    Log.v("Exception",""+e);
                }

            }
        });

        quantity_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int quantity = Integer.parseInt(txt_quantity.getText().toString());
                    // The cap is 50. Example: rate 400 and quantity 49 give quantity 50 and total
                    // 400 * 50 = 20000; a tap at 50 is ignored.
                    if (quantity < 50) {
                        quantity++;

                        int totalrate = Integer.parseInt(txt_rate.getText().toString()) * quantity;
                        txt_quantity.setText("" + quantity);
                        txt_totalrate.setText(""+totalrate);
                    }
                }catch(Exception e){
                    Log.v("Exception",""+e);
                }
            }
        });

        try{
            // "Cash" is the default payment, and the cash tick is shown to match. A Paytm choice
            // restored from the session is kept.
            if(!payment.equalsIgnoreCase("Paytm")) {
                Glide.with(getApplicationContext()).load(R.drawable.payment_tick).into(img_cash);
                Glide.with(getApplicationContext()).load(R.drawable.payment_untick).into(img_paytm);
                payment = "Cash";
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Only the payment field and the two ticks change; the choice reaches the server as
        // PaymentMode in placeOrder.
        img_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Glide.with(getApplicationContext()).load(R.drawable.payment_tick).into(img_cash);
                    Glide.with(getApplicationContext()).load(R.drawable.payment_untick).into(img_paytm);
                   payment = "Cash";
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // The "Paytm" value set here is sent as is by placeOrder, and is the mode parked in the
        // session if the user leaves to add an address.
        img_paytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Glide.with(getApplicationContext()).load(R.drawable.payment_untick).into(img_cash);
                    Glide.with(getApplicationContext()).load(R.drawable.payment_tick).into(img_paytm);
                   payment = "Paytm";
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        ac_type_recycler = findViewById(R.id.actypes);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        ac_type_recycler.setLayoutManager(layoutManager);
        // ACTypesList is empty at this point, so the row shows nothing until getAcTypes replaces
        // this adapter.
        ac_type_recycler.setAdapter(new ACTypeAdapter(ACTypesList, getApplicationContext()));

        // Both requests run at once and their responses can arrive in either order. getAddress
        // compares against addr_address, so it must start after the branches above fill that view;
        // getAcTypes reads acid, set above, to choose the checked row.
        getAddress();
        getAcTypes();

        // Three outcomes: an empty address only shows a toast; a filled address with no addrid
        // goes through saveAddress, which confirms after the server returns an id; otherwise the
        // confirmation opens here. Example: if getAddress has not answered yet, addrid is still
        // empty and even a known address is sent through saveAddress.
        buttonPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured at the tap; placeOrder sends these copies, so it uses the rate and
                // quantity shown when Book was pressed.
                charge=txt_rate.getText().toString();
                quantity=txt_quantity.getText().toString();
                // Both branches leave desc equal to the description text, an empty string when the
                // field is empty.
                if(description.getText().toString().equalsIgnoreCase("")){
                    desc = "";
                }
                else{
                    desc=description.getText().toString();
                }

                if(addr_address.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(BookingActivity.this, "No address found", Toast.LENGTH_SHORT).show();
                }else if(addrid.equalsIgnoreCase("") && !addr_address.getText().toString().equalsIgnoreCase("")){

                    // address not saved yet: save it first, booking is confirmed afterwards
                    saveAddress();

                }
                else {
                        try{
                           // The message is built from the views, e.g. service "Cleaning",
                           // quantity 2, type "Split" and total 1000 give "Confirm booking for
                           // Cleaning of 2 Split of ₹1000 ?". Only "Book Now" calls placeOrder;
                           // "Cancel" just closes the dialog.
                           AlertDialog.Builder alert= new AlertDialog.Builder(BookingActivity.this)
                                    .setMessage("Confirm booking for "+txt_service_name.getText().toString()+" of "+txt_quantity.getText().toString()+" "+txt_actype.getText().toString()+" of ₹"+txt_totalrate.getText().toString()+" ?")
                                    .setPositiveButton("Book Now", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            placeOrder();
                                        }
                                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                        }
                                    });
                            alert.show();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                }

            }

        });

    }

    /**
     * Fetches the user's saved addresses and shows them in a picker dialog built inside the
     * response listener. Picking a row copies that entry into the form and sets addrid, so the
     * next Book tap skips saveAddress; the add-address link parks the whole form in the session
     * and leaves for AddAddress. The lists are cleared first so a repeat tap does not append
     * duplicates.
     */
    private void getAdressDialogue(){
        addr_Id.clear();
        addrName.clear();
        addrAddress.clear();
        addrPhone.clear();
        addrPincode.clear();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                AppConfig.URL_GET_ADDRESS,
                new Response.Listener<String>() {
                    @Override
                    public  void onResponse(String response) {
                        Log.v("response",response);
                        try {
                            JSONObject jsn = new JSONObject(response);
                            // When status is false the lists stay empty and the dialog still
                            // opens, showing the no-address text.
                            if (jsn.getBoolean("status")) {
                                JSONArray jsarray = jsn.getJSONArray("data");
                                // Each entry appends to all five lists in the same order, keeping
                                // index k aligned; a missing key throws JSONException, which is
                                // only printed, and no dialog opens for this tap.
                                for (int k = 0; k < jsarray.length(); ++k) {
                                    final JSONObject temp = jsarray.getJSONObject(k);
                                    addr_Id.add(temp.getString("AddressId"));
                                    addrName.add(temp.getString("Name"));
                                    addrAddress.add(temp.getString("Address"));
                                    addrPhone.add(temp.getString("Mobile"));
                                    addrPincode.add(temp.getString("PIN"));

                                }

                            }
                                AlertDialog.Builder alert = new AlertDialog.Builder(BookingActivity.this);
                                @SuppressLint("InflateParams") View mView = getLayoutInflater().inflate(R.layout.address_list_dialog, null);
                                alert.setView(mView);
                                final RecyclerView address_recycler = mView.findViewById(R.id.addressRecyclerView);
                                TextView addaddress = mView.findViewById(R.id.add_address);
                                TextView noaddress = mView.findViewById(R.id.noaddress);
                                address_recycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                                        RecyclerView.VERTICAL, false));
                                // The dialog is created before the adapter so the row listener can
                                // dismiss it after a pick.
                                final AlertDialog alertDialog = alert.create();
                                alertDialog.show();
                                if(addr_Id.size()>0) {
                                    noaddress.setVisibility(View.GONE);
                                    // The pin list is not handed to the adapter; the click reads
                                    // it from addrPincode at the same position. Delete and edit do
                                    // nothing here.
                                    address_recycler.setAdapter(new AddressAdapter(getApplicationContext(),
                                            new AddressAdapter.ItemClickLstener() {
                                                @Override
                                                public void onClick(int position) {
                                                    addr_name.setText(addrName.get(position));
                                                    addr_address.setText(addrAddress.get(position));
                                                    addr_number.setText(addrPhone.get(position));
                                                    // From now on the Book tap goes straight to
                                                    // confirmation with this id.
                                                    addrid = addr_Id.get(position);
                                                    addr_pincode.setText(addrPincode.get(position));
                                                    alertDialog.dismiss();
                                                }

                                                @Override
                                                public void onDelete(int position) {
                                                }

                                                @Override
                                                public void onEdit(int position) {
                                                }

                                            }, addr_Id, addrName, addrAddress, addrPhone, "hide"));
                                    address_recycler.setVisibility(View.VISIBLE);
                                }else{
                                    noaddress.setVisibility(View.VISIBLE);
                                }

                                addaddress.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // keep the current booking state so it can be restored after adding an address
                                        session.setBk_AcTypeName(txt_actype.getText().toString());
                                        session.setBk_ServiceName(txt_service_name.getText().toString());
                                        session.setBk_AcTypeId(acid);
                                        session.setBk_ServiceId(intent_serviceid);
                                        session.setBk_latitude(intent_lat);
                                        session.setBk_longitude(intent_long);
                                        session.setBk_Charge(txt_rate.getText().toString());
                                        session.setBk_TotalCharge(txt_totalrate.getText().toString());
                                        session.setBk_Quantity(txt_quantity.getText().toString());
                                        session.setBk_Name(addr_name.getText().toString());
                                        session.setBk_Address(addr_address.getText().toString());
                                        session.setBk_Number(addr_number.getText().toString());
                                        session.setBk_Pincode(addr_pincode.getText().toString());
                                        session.setBk_Description(description.getText().toString());
                                        // The current payment choice is parked too, so the
                                        // "address" branch of onCreate can tick it again.
                                        session.setBk_PaymentMode(payment);
                                        // Addrid is parked empty, so the restored form starts with
                                        // no saved id.
                                        session.setBk_Addrid("");
                                        alertDialog.dismiss();
                                        // This local Intent shadows the intent_address string
                                        // field inside this listener.
                                        Intent intent_address = new Intent(getApplicationContext(), AddAddress.class);
                                        intent_address.putExtra("from", "booking");
                                        intent_address.putExtra("addrid","");
                                        intent_address.putExtra("name","");
                                        intent_address.putExtra("address","");
                                        intent_address.putExtra("pin","");
                                        intent_address.putExtra("number","");
                                        intent_address.putExtra("Latitude","");
                                        intent_address.putExtra("Longitude","");
                                        startActivity(intent_address);
                                        // Finishing drops every field of this instance; only the
                                        // Bk_ values written above survive, and the "address"
                                        // branch of onCreate reads them back.
                                        finish();
                                    }
                                });

                                alertDialog.getButton(alertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                                alertDialog.getButton(alertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("error",""+error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_KEY, AppConfig.API_VALUE);
                params.put("UserId",session.getId());
                return params;
            }
        };
        // A 0 ms initial timeout and at most one retry, the policy each request here uses except
        // placeOrder.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy( 0,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Saves the address currently in the form. addrid is empty on every call from the Book button.
     * Latitude and longitude come from the "home" intent extras, kept in the session across the
     * AddAddress round trip.
     */
    private void saveAddress(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                AppConfig.URL_UPDATE_ADDRESS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("response",response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // On success the server's AddressId becomes addrid, which placeOrder
                            // then sends, and the same confirmation as the Book tap is shown.
                            if (jsonObject.getBoolean("status")){
                                addrid = jsonObject.getString("AddressId");
                                try{
                                    AlertDialog.Builder alert= new AlertDialog.Builder(BookingActivity.this)
                                            .setMessage("Confirm booking for "+txt_service_name.getText().toString()+" of "+txt_quantity.getText().toString()+" "+txt_actype.getText().toString()+" of ₹"+txt_totalrate.getText().toString()+" ?")
                                            .setPositiveButton("Book Now", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    placeOrder();
                                                }
                                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {

                                                }
                                            });
                                    alert.show();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else{
                                // A rejected save puts the server's msg on the pin field as its
                                // error and focuses it; no order is placed.
                                addr_pincode.requestFocus();
                                addr_pincode.setError(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures only toast; addrid stays empty, so the next Book tap tries the
                // save again.
                Log.v("Error",""+error);
                Toast.makeText(BookingActivity.this, "Something went wrong! Please try again", Toast.LENGTH_SHORT).show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
            params.put(AppConfig.API_KEY, AppConfig.API_VALUE);
            params.put("UserId",session.getId());
            params.put("AddressId",addrid);
            // Name, Mobile, Address and PIN are read from the form when the queue builds the
            // request body, not at the Book tap.
            params.put("Name",addr_name.getText().toString());
            params.put("Mobile",addr_number.getText().toString());
            params.put("Address",addr_address.getText().toString());
            params.put("PIN",addr_pincode.getText().toString());
            params.put("Latitude",intent_lat);
            params.put("Longitude",intent_long);
                Log.v("params", "" + params);
                return params;
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy( 0,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Places the order from the values captured at the Book tap and from the current addrid and
     * payment. On success it opens OrderDetails with status "first" and finishes. When status is
     * false the server's msg is shown, on a network failure the error toast; when the reply cannot
     * be parsed, nothing is shown to the user.
     */
    private void placeOrder(){

        // No retry policy is set here, so the request uses Volley's default one.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                AppConfig.URL_PLACE_ORDER,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.v("response",response);
                        try {
                            JSONObject jsn = new JSONObject(response);
                            if (jsn.getBoolean("status")) {

                                // The success toast shows before OrderId and msg are read, so a
                                // reply missing either key still shows it but stays on this
                                // screen.
                                Toast.makeText(BookingActivity.this, "success", Toast.LENGTH_SHORT).show();
                                String orderid = jsn.getString("OrderId");
                                Intent first = new Intent(getApplicationContext(), OrderDetails.class);
                                first.putExtra("orderid", orderid);
                                first.putExtra("status","first");
                                first.putExtra("message",jsn.getString("msg"));
                                startActivity(first);
                                finish();
                            }else{
                                Toast.makeText(BookingActivity.this, jsn.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("error",""+error);
                Toast.makeText(BookingActivity.this, "Something went wrong! Please try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Every value comes from fields: the copies taken at the Book tap, acid from the
                // type picker, addrid from the match, pick or save, and payment from the ticks.
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_KEY, AppConfig.API_VALUE);
                params.put("UserId",session.getId());
                params.put("ServiceId",intent_serviceid);
                params.put("AcTypeId",acid);
                params.put("Charge",charge);
                params.put("Quantity",quantity);
                params.put("AddressId",addrid);
                params.put("PaymentMode",payment);
                params.put("Description",desc);
                Log.v("params",""+params);
                return params;
            }
        };


            requestQueue.add(stringRequest);
    }

    /**
     * Loads the user's saved addresses at start-up only to recognise the shown address; unlike
     * getAdressDialogue it shows no dialog and records just ids and texts.
     */
    private void getAddress() {
        addrId.clear();
        address.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                AppConfig.URL_GET_ADDRESS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("response address",response);
                        try {
                            JSONObject jsn = new JSONObject(response);
                            if (jsn.getBoolean("status")) {
                                JSONArray jsarray = jsn.getJSONArray("data");
                                for (int k = 0; k < jsarray.length(); ++k) {
                                    final JSONObject temp = jsarray.getJSONObject(k);

                                    addrId.add(temp.getString("AddressId"));
                                    address.add(temp.getString("Address"));
                                    // reuse an already saved address matching the one shown
                                    if(temp.getString("Address").equals(addr_address.getText().toString())){
                                        // The match is exact and case-sensitive, and with several
                                        // equal texts the last one wins. Example: shown "12 Park
                                        // Road" equal to an entry with AddressId "7" sets addrid
                                        // to "7". A match also replaces an addrid restored from
                                        // the session.
                                        addrid = temp.getString("AddressId");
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
                Log.v("error",""+error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_KEY, AppConfig.API_VALUE);
                params.put("UserId",session.getId());

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy( 0,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Loads every AC type and replaces the placeholder adapter with one whose checked row is the
     * current acid. Only the API key is sent, so the list does not depend on the user. A row pick
     * sets acid, resets the quantity to 1 and fetches that type's rate.
     */
    private void getAcTypes() {
        acTypeId.clear();
        acTypeName.clear();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                AppConfig.URL_GET_AC_TYPES,
                new Response.Listener<String>() {
                    @Override
                    public  void onResponse(String response) {
                    Log.v("response",response);
                        try {
                            JSONObject jsn = new JSONObject(response);
                            if (jsn.getBoolean("status")) {
                                JSONArray jsarray = jsn.getJSONArray("data");
                                for (int k = 0; k < jsarray.length(); ++k) {
                                    final JSONObject temp = jsarray.getJSONObject(k);
                                    acTypeId.add(temp.getString("AcTypeId"));
                                    acTypeName.add(temp.getString("Name"));
                                }

                                adapter = new ACTypeInBookingAdapter(getApplicationContext(), new ACTypeInBookingAdapter.ItemClickLstener() {
                                    @Override
                                    public void onListener(int position) {
                                        // After the return from AddAddress the first report is the
                                        // restored type, checked on bind: its quantity and charge stay.
                                        if(restored){
                                            restored = false;
                                            return;
                                        }
                                        txt_actype.setText(acTypeName.get(position));
                                        acid = acTypeId.get(position);
                                        // Quantity drops to 1 at once, but rate and total change
                                        // only when getServiceCharge answers; until then the total
                                        // shown still belongs to the old type.
                                        txt_quantity.setText("1");
                                        getServiceCharge(intent_serviceid,acTypeId.get(position));

                                    }

                                }, acTypeId, acTypeName);
                                // indexOf gives -1 when acid is absent, including when it is
                                // empty, so max picks row 0. Example: acid "3" at index 2 checks
                                // row 2; acid "" checks row 0.
                                adapter.checkedPosition = Math.max(0, acTypeId.indexOf(acid));

                                ac_type_recycler.setAdapter(adapter);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("error",""+error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_KEY,AppConfig.API_VALUE);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy( 0,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches all AC type charges for the service and copies the one whose AcTypeId equals
     * actypeId into the rate and total, matching the quantity of 1 set by the caller. Only the
     * service id and user id are sent, so the type filter is applied here.
     */
    private void getServiceCharge(final String serviceId, final String actypeId) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                AppConfig.URL_GETACTYPES_BYSERVICE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("response",response);
                        try {
                            JSONObject jsn = new JSONObject(response);
                            if (jsn.getBoolean("status")) {
                                JSONArray jsarray = jsn.getJSONArray("data");
                                for (int k = 0; k < jsarray.length(); ++k) {
                                    JSONObject temp = jsarray.getJSONObject(k);

                                    // With no matching entry the views keep the previous type's
                                    // rate. Example: actypeId "2" and entries for types 1 and 2
                                    // charging 400 and 550 set both rate and total to 550; with
                                    // duplicates the last match wins.
                                    if (temp.getString("AcTypeId").equals(actypeId)) {
                                        Charge.add(temp.getString("Charge"));
                                        txt_rate.setText(temp.getString("Charge"));
                                        txt_totalrate.setText(temp.getString("Charge"));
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
                Log.v("error",""+error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_KEY, AppConfig.API_VALUE);
                params.put("UserId",session.getId());
                params.put("ServiceId",serviceId);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy( 0,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The up arrow finishes the screen, and the call still reaches the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling every pending request first keeps their listeners from touching the finished
        // screen; stop then halts the queue's dispatch threads.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
    }
}
