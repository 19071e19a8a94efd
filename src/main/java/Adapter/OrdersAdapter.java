/*
 * Fills the orders popup shown over MainActivity with one order_popup_row per Orders item.
 * onBindViewHolder styles the status badge by status code and fills in the service, AC type,
 * technician and address. It also wires two actions: dialling the technician and closing the
 * popup. The dial intent is kept in a field, and the permission callback starts it again when
 * request code 0 is granted. The context must be a MainActivity, because the card click casts to
 * it.
 */
package Adapter;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import Models.Orders;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torlalio.customer.MainActivity;
import com.torlalio.customer.R;

import java.util.List;

public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.OrdersRowViewHolder> implements ActivityCompat.OnRequestPermissionsResultCallback {

    private List<Orders> mHistoryList;
    private Context mContext;
    /**
     * Holds the last dial intent built by a call click. onRequestPermissionsResult reuses it, so
     * it reflects whichever row was tapped most recently.
     */
    private Intent intent;

    public OrdersAdapter(Context context, List<Orders> mHistoryList) {
        this.mHistoryList = mHistoryList;
        this.mContext=context;
    }

    @NonNull
    @Override
    public OrdersRowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrdersRowViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_popup_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OrdersRowViewHolder holder, int position) {

        Orders ord = mHistoryList.get(position);

        // The status code must be non-null, since equalsIgnoreCase is called on it. Matching
        // ignores case, so a code of ASSIGNED also takes this branch, which shows a fixed label
        // and hides the technician and call button.
        if(ord.getOrderStatusCodename().equalsIgnoreCase("assigned")){
            holder.ord_status.setText("Assigned");
            holder.ord_status.setBackgroundResource(R.drawable.assigned_back);
            holder.tech_name.setVisibility(View.GONE);
            holder.call.setVisibility(View.GONE);
        }
        else{
            // Any other status shows the status text from the order, the technician name and the call button.
            holder.ord_status.setText(ord.getOrderStatus());
            holder.ord_status.setBackgroundResource(R.drawable.accepted_back);
            holder.tech_name.setVisibility(View.VISIBLE);
            holder.call.setVisibility(View.VISIBLE);
        }

        holder.servicetype.setText(ord.getOrderService());
        holder.actype.setText(ord.getAirCondType());
        // Java string concatenation turns a null part into the text null. For example, first name
        // A with no last name shows as A null.
        holder.tech_name.setText(ord.getTechnicianFname()+" "+ord.getTechnicianLname());
        holder.address.setText(ord.getFromAddress());

        holder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and places no call,
                // so it needs no call permission.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ord.getTechnicianMobileNo()));
                mContext.startActivity(intent);
            }
        });

        holder.order_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed only when MainActivity's orders_dialog field has been
                // set. Otherwise the tap does nothing.
                if(((MainActivity)mContext).orders_dialog!=null) {
                    ((MainActivity) mContext).orders_dialog.dismiss();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since size is called on it directly.
        return mHistoryList.size();
    }


    public static class OrdersRowViewHolder extends RecyclerView.ViewHolder {
        protected final TextView servicetype;
        protected final TextView actype;
        protected final TextView tech_name;
        protected final ImageView call;
        protected final TextView address;
        protected final TextView ord_status;
        protected final CardView order_card;


        public OrdersRowViewHolder(View view) {
            super(view);

            servicetype = view.findViewById(R.id.servicetype);
            actype = view.findViewById(R.id.actype);
            tech_name = view.findViewById(R.id.tech_name);
            call = view.findViewById(R.id.call);
            address = view.findViewById(R.id.address);
            ord_status = view.findViewById(R.id.ord_status);
            order_card = view.findViewById(R.id.order_card);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 is handled. A grant starts the stored dial intent, while a denial or
        // an empty result shows a toast instead.
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0 && grantResults[0] == PERMISSION_GRANTED) {
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, "You need to grant a permission to make a call.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
