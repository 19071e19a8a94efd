/*
 * Lists transactions from five parallel string lists, where index i in every list describes the
 * same transaction. The row count comes from orderid alone. Binding reads ordernumber,
 * transactionid, amount and date at that index, and orderid's values are never shown.
 */
package Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlalio.customer.R;

import java.util.ArrayList;

public class TransactionHistoryAdapter extends RecyclerView.Adapter<TransactionHistoryAdapter.MyViewHolder> {

    Context context;
    ArrayList<String> orderid;
    ArrayList<String> ordernumber;
    ArrayList<String> transactionid;
    ArrayList<String> amount;
    ArrayList<String> date;

    public TransactionHistoryAdapter(Context context, ArrayList<String> orderid, ArrayList<String> ordernumber, ArrayList<String> transactionid,
                                  ArrayList<String> amount, ArrayList<String> date) {
        this.context = context;
        this.orderid = orderid;
        this.ordernumber = ordernumber;
        this.transactionid = transactionid;
        this.amount = amount;
        this.date = date;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_history_layout, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Every get uses the same position. For example, position 2 shows the third entry of all
        // four lists together in one row.
        holder.ordernumber.setText(ordernumber.get(position));

        holder.transactionid.setText(transactionid.get(position));
        holder.amount.setText(amount.get(position));
        holder.date.setText(date.get(position));

    }

    @Override
    public int getItemCount() {
        // A null orderid gives zero rows. The other lists get no such check, so each must be
        // non-null and at least as long as orderid, or onBindViewHolder throws.
        if (orderid != null)
        return orderid.size();
        else
        return 0;
    }

    /**
     * Keeps the four TextViews of transaction_history_layout so binding only has to set text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView ordernumber;
        TextView transactionid;
        TextView amount;
        TextView date;

        public MyViewHolder(View itemView) {
            super(itemView);
            ordernumber = itemView.findViewById(R.id.ordernumber);
            transactionid = itemView.findViewById(R.id.transaction);
            amount = itemView.findViewById(R.id.amount);
            date = itemView.findViewById(R.id.date);

        }
    }
}
