/*
 * Lists past orders in a RecyclerView, one single_order_history row per OrderHistoryModel. The
 * holder caches six text views. onBindViewHolder copies the order's number, service type, AC type,
 * quantity and status into them, and the details link reports the order through
 * ItemClickLstener.onInvoice. A null list counts as empty.
 */
package Adapter;

import Models.OrderHistoryModel;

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

public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.MyViewHolder> {
    Context context;
    ItemClickLstener itemClickLstener;
    ArrayList<OrderHistoryModel> listArrayList;


    public OrderHistoryAdapter(Context context, ArrayList<OrderHistoryModel> listArrayList, ItemClickLstener itemClickLstener) {
        this.context = context;
        this.listArrayList = listArrayList;
        this.itemClickLstener = itemClickLstener;
    }

    @NonNull
    @Override
    public OrderHistoryAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_order_history, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull OrderHistoryAdapter.MyViewHolder holder, int position) {
        final OrderHistoryModel order = listArrayList.get(position);

        holder.ordernumber.setText(order.get_ordernumber());
        holder.servicetype.setText(order.get_servicetype());
        holder.actype.setText(order.get_actype());
        holder.quantity.setText(order.get_quantity());
        holder.status.setText(order.get_status());

        // The listener is set on every bind and captures this row's order, so recycled rows report
        // the order now shown. The value passed is get_orderid, not the displayed order number.
        holder.orderdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickLstener.onInvoice(order.get_orderid());
            }
        });

    }

    @Override
    public int getItemCount() {
        return listArrayList != null ? listArrayList.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView ordernumber;
        TextView servicetype;
        TextView actype;
        TextView quantity;
        TextView status;
        TextView orderdetails;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ordernumber = itemView.findViewById(R.id.ordernumber);
            servicetype = itemView.findViewById(R.id.servicetype);
            actype = itemView.findViewById(R.id.actype);
            quantity = itemView.findViewById(R.id.quantity);
            status = itemView.findViewById(R.id.status);
            // The field named orderdetails is bound to the viewdetails id in the row layout, so
            // that view is the one that triggers onInvoice.
            orderdetails = itemView.findViewById(R.id.viewdetails);

        }
    }

    /**
     * The host implements this one method to handle a tap on a row's details link, keyed by order
     * id.
     */
    public interface ItemClickLstener {
        void onInvoice(String id);

    }
}
