/*
 * Shows a fixed set of three AC type labels in a RecyclerView, with no data list behind them.
 * onBindViewHolder picks each label by position, and position 2 is also drawn in a set color on
 * the filled service background. The holder looks up only its text view, by an id from another
 * package's R class.
 */
package Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlalio.customer.R;

public class SingleACType extends RecyclerView.Adapter<SingleACType.ACTypeViewHolder> {
    Context context;
    public ItemClickLstener itemClickLstener;


    public SingleACType(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public SingleACType.ACTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_actype, parent, false);
        return new SingleACType.ACTypeViewHolder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull SingleACType.ACTypeViewHolder holder, int position) {

        // Labels depend only on the position: 0 is Window AC, 1 is Split AC and 2 is Cassette AC.
        if(position==0)
            holder.text.setText("Window AC");

        if(position==1)
            holder.text.setText("Split AC");

        if(position==2) {
            holder.text.setText("Cassette AC");
            holder.text.setTextColor(Color.parseColor("#003c8c"));
            holder.text.setBackgroundResource(R.drawable.service_filled);
        }

    }

    @Override
    public int getItemCount() {
        // This count must stay at 3 to match the position checks in onBindViewHolder. A larger
        // count would leave extra rows with the layout's default text.
        return 3;
    }

    class ACTypeViewHolder extends RecyclerView.ViewHolder {
        View divider;
        ImageView ac_image;
        TextView type;
        TextView text;

        ACTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            text =  itemView.findViewById(com.mukesh.R.id.text);

        }
    }

    /**
     * The callback is keyed by row position rather than by an id.
     */
    public interface ItemClickLstener {
        void onEdit(int pos);
    }
}
