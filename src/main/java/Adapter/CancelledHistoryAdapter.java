/*
 * Shows cancelled orders from a list of OrderHistoryModel objects, each row giving the order
 * number, service type, AC type, quantity and status. The view details action reports the bound
 * model's order id rather than its position. A null list yields no rows.
 */
package Adapter;

import Models.OrderHistoryModel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlalio.customer.R;

import java.util.ArrayList;

public class CancelledHistoryAdapter extends RecyclerView.Adapter<CancelledHistoryAdapter.MyViewHolder> {

    Context context;
    ArrayList<OrderHistoryModel> listArrayList;
    public ItemClickLstener itemClickLstener;

    public CancelledHistoryAdapter(Context context, ArrayList<OrderHistoryModel> listArrayList, ItemClickLstener itemClickLstener) {
        this.context = context;
        this.listArrayList = listArrayList;
        this.itemClickLstener = itemClickLstener;
    }

    @NonNull
    @Override
    public CancelledHistoryAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cancelled_order_history, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CancelledHistoryAdapter.MyViewHolder holder, int position) {

        // The click listener captures this model, so the reported id is from the object bound to
        // the row, not a lookup at click time.
        OrderHistoryModel model = listArrayList.get(position);

        holder.ordernumber.setText(model.get_ordernumber());
        holder.servicetype.setText(model.get_servicetype());
        holder.actype.setText(model.get_actype());
        holder.quantity.setText(model.get_quantity());

        holder.status.setText(model.get_status());


        holder.viewdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the order id string, so the caller needs no position mapping.
                itemClickLstener.onView(model.get_orderid());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows and no binding.
        return (listArrayList != null) ? listArrayList.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView ordernumber,servicetype,actype ,quantity,status, viewdetails;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            ordernumber = itemView.findViewById(R.id.ordernumber);
            servicetype = itemView.findViewById(R.id.servicetype);
            actype = itemView.findViewById(R.id.actype);
            quantity = itemView.findViewById(R.id.quantity);
            status = itemView.findViewById(R.id.status);
            viewdetails =itemView.findViewById(R.id.viewdetails);

        }
    }

    /**
     * Receives the order id of the row whose details were tapped.
     */
    public interface ItemClickLstener {
        void onView(String orderid);
    }

}
