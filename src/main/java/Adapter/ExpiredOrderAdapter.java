/*
 * Shows expired orders in a RecyclerView, one row per ExpiredHistoryModel, and passes row actions
 * back to the caller. onCreateViewHolder inflates the row layout, MyViewHolder looks up its eight
 * text views once, and onBindViewHolder fills them from the model at that position. The retry and
 * cancel links appear only when the model allows them. Every click passes the order id, not the
 * row position, to the ItemClickLstener given to the constructor.
 */
package Adapter;

import Models.ExpiredHistoryModel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlalio.customer.R;

import java.util.ArrayList;

public class ExpiredOrderAdapter extends RecyclerView.Adapter<ExpiredOrderAdapter.MyViewHolder> {
    Context context;
    /**
     * Receives retry, cancel and view clicks. Each row's listeners read this field when clicked,
     * so replacing it affects rows that are already bound.
     */
    public ItemClickLstener itemClickLstener;
    ArrayList<ExpiredHistoryModel> listArrayList;


    public ExpiredOrderAdapter(Context context, ArrayList<ExpiredHistoryModel> listArrayList, ItemClickLstener itemClickLstener) {
        this.context = context;
        this.listArrayList = listArrayList;
        this.itemClickLstener = itemClickLstener;
    }

    @NonNull
    @Override
    public ExpiredOrderAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_order_expired, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull ExpiredOrderAdapter.MyViewHolder holder, int position) {
        final ExpiredHistoryModel model = listArrayList.get(position);

        holder.ordernumber.setText(model.get_ordernumber());
        holder.servicetype.setText(model.get_servicetype());
        holder.actype.setText(model.get_actype());
        holder.quantity.setText(model.get_quantity());
        holder.status.setText(model.get_status());

        // Both branches set visibility because a recycled holder keeps whatever its previous row
        // set. Without the GONE case, a retry link could stay on a row whose order cannot be
        // retried.
        if( model.can_retry())
            holder.retryorder.setVisibility(View.VISIBLE);
        else
            holder.retryorder.setVisibility(View.GONE);

        if(model.can_cancel())
            holder.cancelorder.setVisibility(View.VISIBLE);
        else
            holder.cancelorder.setVisibility(View.GONE);

        // Listeners are replaced on every bind and capture this row's model. A click therefore
        // reports the order now shown, even after the holder has been recycled.
        holder.cancelorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickLstener.onCancel(model.get_orderid());
            }
        });

        holder.retryorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickLstener.onRetry(model.get_orderid());
            }
        });

        holder.viewdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickLstener.onView(model.get_orderid());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before the data arrives.
        return listArrayList != null ? listArrayList.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView ordernumber;
        TextView servicetype;
        TextView actype;
        TextView quantity;
        TextView status;
        TextView viewdetails;
        TextView cancelorder;
        TextView retryorder;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ordernumber = itemView.findViewById(R.id.ordernumber);
            servicetype = itemView.findViewById(R.id.servicetype);
            actype = itemView.findViewById(R.id.actype);
            quantity = itemView.findViewById(R.id.quantity);
            status = itemView.findViewById(R.id.status);
            viewdetails = itemView.findViewById(R.id.viewdetails);
            cancelorder = itemView.findViewById(R.id.cancelorder);
            retryorder = itemView.findViewById(R.id.retryorder);

        }
    }

    /**
     * Each callback gets the value of get_orderid for the tapped row, not the displayed order
     * number from get_ordernumber.
     */
    public interface ItemClickLstener {
        void onRetry(String id);
        void onCancel(String id);
        void onView(String id);

    }
}
