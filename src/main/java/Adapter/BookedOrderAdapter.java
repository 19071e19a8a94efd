/*
 * Shows booked orders from nine parallel lists, each row showing the order number, service type,
 * AC type, quantity, expiry and status. Per-row boolean flags show or hide the retry and cancel
 * buttons. Cancel, retry and view details clicks report the row position through ItemClickLstener,
 * leaving the caller to look up the order. A null orderid list yields no rows.
 */
package Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlalio.customer.R;

import java.util.ArrayList;

public class BookedOrderAdapter extends RecyclerView.Adapter<BookedOrderAdapter.MyViewHolder> {

    Context context;
    /**
     * orderid is used here only to count rows; callbacks get positions, not ids.
     */
    ArrayList<String> orderid;
    ArrayList<String> ordernumber;
    ArrayList<String> servicetype;
    ArrayList<String> actype;
    ArrayList<String> quantity;
    ArrayList<String> status, expiry;
    /**
     * Unboxed at bind, so each entry must be non-null, and both lists must be at least as long as
     * orderid.
     */
    ArrayList<Boolean> canretry;
    ArrayList<Boolean> cancancel;
    public ItemClickLstener itemClickLstener;

    public BookedOrderAdapter(Context context, ArrayList<String> orderid, ArrayList<String> ordernumber, ArrayList<String> servicetype,ArrayList<String> actype, ArrayList<String> quantity, ArrayList<String> status, ArrayList<String> expiry, ArrayList<Boolean> canretry, ArrayList<Boolean> cancancel, ItemClickLstener itemClickLstener) {
        this.context = context;
        this.orderid = orderid;
        this.ordernumber = ordernumber;
        this.servicetype = servicetype;
        this.actype = actype;
        this.quantity = quantity;
        this.status = status;
        this.expiry = expiry;
        this.canretry = canretry;
        this.cancancel = cancancel;
        this.itemClickLstener = itemClickLstener;
    }

    @NonNull
    @Override
    public BookedOrderAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_order_booked, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BookedOrderAdapter.MyViewHolder holder, int position) {

        holder.ordernumber.setText(ordernumber.get(position));
        holder.servicetype.setText(servicetype.get(position));
        holder.actype.setText(actype.get(position));
        holder.quantity.setText(quantity.get(position));
        holder.expiredate.setText(expiry.get(position));
        holder.status.setText(status.get(position));

        // Both branches set visibility because a reused holder may carry the previous row's state.
        if (canretry.get(position)){
            holder.retryorder.setVisibility(View.VISIBLE);
        } else {
            holder.retryorder.setVisibility(View.GONE);
        }

        if (cancancel.get(position)){
            holder.cancelorder.setVisibility(View.VISIBLE);
        } else {
            holder.cancelorder.setVisibility(View.GONE);
        }

        // Listeners are set even on hidden buttons; a GONE view takes no clicks, so only visible
        // ones can report.
        holder.cancelorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickLstener.onCancel(position);
            }
        });

        holder.retryorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickLstener.onRetry(position);
            }
        });

        holder.viewdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickLstener.onView(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null orderid list gives zero rows, so bind never reads the other lists.
        return (orderid != null) ? orderid.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView ordernumber, servicetype, actype, quantity, expiredate, cancelorder, retryorder, viewdetails, status;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            ordernumber = itemView.findViewById(R.id.ordernumber);
            servicetype = itemView.findViewById(R.id.servicetype);
            actype = itemView.findViewById(R.id.actype);
            quantity = itemView.findViewById(R.id.quantity);
            expiredate = itemView.findViewById(R.id.expiredate);
            cancelorder = itemView.findViewById(R.id.cancelorder);
            retryorder = itemView.findViewById(R.id.retryorder);
            viewdetails = itemView.findViewById(R.id.viewdetails);
            status = itemView.findViewById(R.id.status);
        }
    }

    /**
     * Each method receives the row position in the constructor's lists.
     */
    public interface ItemClickLstener {

        void onCancel(int i);

        void onRetry(int i);

        void onView(int i);
    }

}
