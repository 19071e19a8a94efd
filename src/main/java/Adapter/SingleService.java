/*
 * Shows five fixed service labels in a RecyclerView, with no list behind them. onBindViewHolder
 * picks each label by position, and position 3 is also drawn in white on the filled square
 * background. The holder looks up one text view, by an id from another package's R class, and
 * stores it as txtviewPrice.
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

public class SingleService extends RecyclerView.Adapter<SingleService.ACTypeViewHolder> {
    Context context;

    public SingleService(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public SingleService.ACTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_servicetype, parent, false);
        return new SingleService.ACTypeViewHolder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull SingleService.ACTypeViewHolder holder, int position) {

        // Positions map as 0 Dry Service, 1 Wet Service, 2 Installation, 3 Dismantle and 4
        // Complaint.
        if(position==0)
            holder.txtviewPrice.setText("Dry Service");

        if(position==1)
            holder.txtviewPrice.setText("Wet Service");

        if(position==2)
            holder.txtviewPrice.setText("Installation");

        // Only this position changes text color and background. The other positions are not
        // restyled here.
        if(position==3) {
            holder.txtviewPrice.setText("Dismantle");
            holder.txtviewPrice.setTextColor(Color.parseColor("#ffffff"));
            holder.txtviewPrice.setBackgroundResource(R.drawable.service_square_filled);
        }

        if(position==4)
            holder.txtviewPrice.setText("Complaint");
    }

    @Override
    public int getItemCount() {
        // This count matches the five position checks in onBindViewHolder. Rows beyond position 4
        // would keep the layout's default text.
        return 5;
    }

    class ACTypeViewHolder extends RecyclerView.ViewHolder {
        View divider;
        ImageView ac_image;
        TextView txtviewPrice;
        TextView type;

        ACTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            txtviewPrice =  itemView.findViewById(com.mukesh.R.id.text);

        }
    }
}
