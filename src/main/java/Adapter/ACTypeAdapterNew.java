/*
 * Shows AC type cells like ACTypeAdapter, but reads from three parallel string lists indexed by
 * position instead of model objects. The icon is picked by position from bundled drawables. ac_id
 * sets both the item count and the width split.
 */
package Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torlalio.customer.R;

import java.util.ArrayList;

public class ACTypeAdapterNew extends RecyclerView.Adapter<ACTypeAdapterNew.ACTypeViewHolder> {

    Context context;

    /**
     * These lists are read at the same index, so ac_price and ac_type must hold at least as many
     * entries as ac_id, which sets the count.
     */
    ArrayList<String> ac_id;
    ArrayList<String> ac_price;
    ArrayList<String> ac_type;

    public ACTypeAdapterNew(Context context,ArrayList<String> ac_id, ArrayList<String> ac_price, ArrayList<String> ac_type)
    {
        this.context=context;
        this.ac_id=ac_id;
        this.ac_price=ac_price;
        this.ac_type=ac_type;

    }

    @NonNull
    @Override
    public ACTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ac_type_item, parent, false);
        // Width per cell is parent width divided by the id count, e.g. 720 px and 3 ids give 240
        // px.
        int dimension=parent.getMeasuredWidth()/ac_id.size();
        view.setLayoutParams(new LinearLayout.LayoutParams(dimension, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new ACTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ACTypeViewHolder holder, int position) {
        holder.txtviewPrice.setText("\u20b9 "+ ac_price.get(position));
        holder.type.setText(ac_type.get(position));

        // Icons are tied to position, not to any list value, so the lists must be ordered as
        // window, split, cassette at indices 0, 1 and 2; other positions get no image load here.
        if (position == 0){
            Glide.with(context).load(R.drawable.window_ac).into(holder.ac_image);
        }
        if (position == 1){

            Glide.with(context).load(R.drawable.split_ac).into(holder.ac_image);
        }
        if (position == 2){
            Glide.with(context).load(R.drawable.cassette_ac).into(holder.ac_image);
        }
        // Hides the divider after the last cell only; the else branch restores it on reused
        // holders.
        if (position == ac_id.size()-1){
            holder.divider.setVisibility(View.GONE);
        }else {
            holder.divider.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return ac_id.size();
    }

    class ACTypeViewHolder extends RecyclerView.ViewHolder{

        TextView txtviewPrice,type;
        ImageView ac_image;
        View divider;
        public ACTypeViewHolder(@NonNull View itemView) {
            super(itemView);


            divider = itemView.findViewById(R.id.divider);
            txtviewPrice = itemView.findViewById(R.id.price);
            type = itemView.findViewById(R.id.type);
            ac_image = itemView.findViewById(R.id.ac_image);

        }
    }
}
