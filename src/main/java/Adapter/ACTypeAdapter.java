/*
 * Shows each ACTypes entry as one cell with a price, a type name and an icon, with every cell
 * getting an equal share of the parent's measured width. onCreateViewHolder inflates and sizes the
 * cell, onBindViewHolder fills it from the model at that position, and the holder caches the
 * looked-up child views.
 */
package Adapter;

import Models.ACTypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torlalio.customer.R;

import java.util.List;

public class ACTypeAdapter extends RecyclerView.Adapter<ACTypeAdapter.ACTypeViewHolder> {
    Context context;

    private List<ACTypes> acTypes;

    public ACTypeAdapter(List<ACTypes> acTypes, Context context) {
        this.acTypes = acTypes;
        this.context = context;
    }


    @Override
    public ACTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view=LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ac_type_item, parent, false);
        // Cell width is the parent's measured width split evenly across all types, e.g. 900 px
        // with 3 types gives 300 px per cell.
        int dimension=parent.getMeasuredWidth()/acTypes.size();
        view.setLayoutParams(new LinearLayout.LayoutParams(dimension, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new ACTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ACTypeViewHolder holder, int position) {
        // The charge follows the rupee sign and a space, so charges of 499 show as the sign, a
        // space, then 499.
        holder.txtviewPrice.setText("\u20b9 "+ acTypes.get(position).getCharges());
        holder.type.setText(acTypes.get(position).getAirConditionType());

        Glide.with(context).load(acTypes.get(position).getAc_icon()).into(holder.ac_image);

        // The divider is hidden only after the last cell, and the else branch resets it because a
        // reused holder may have shown the last row before.
        if (position == acTypes.size()-1){
            holder.divider.setVisibility(View.GONE);
        }else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return acTypes.size();
    }

    public class ACTypeViewHolder extends RecyclerView.ViewHolder{

        TextView  txtviewPrice,type;
        ImageView ac_image;
        View divider;
        public ACTypeViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.divider);
            txtviewPrice = itemView.findViewById(R.id.price);
            type = itemView.findViewById(R.id.type);
            ac_image = itemView.findViewById(R.id.ac_image);
        }

    }

}
