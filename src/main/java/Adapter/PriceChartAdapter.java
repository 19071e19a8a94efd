/*
 * Lists price chart entries in a RecyclerView, one single_view_extra_efforts_layout row per
 * PriceChartModel. Each row shows the entry's AC type, its name and a combined price line. The row
 * for a position is read straight from listArrayList, so any change to the list must be followed
 * by a notify call. A null list counts as empty.
 */
package Adapter;

import Models.PriceChartModel;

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

public class PriceChartAdapter  extends RecyclerView.Adapter<PriceChartAdapter.ACTypeViewHolder> {
    Context context;
    ArrayList<PriceChartModel> listArrayList;

    public PriceChartAdapter(Context context, ArrayList<PriceChartModel> listArrayList) {
        this.context = context;
        this.listArrayList = listArrayList;
    }

    @NonNull
    @Override
    public ACTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_view_extra_efforts_layout, parent, false);
        return new PriceChartAdapter.ACTypeViewHolder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull ACTypeViewHolder holder, int position) {
        PriceChartModel model = listArrayList.get(position);
        holder.txt_actype.setText(model.get_actype());
        holder.txt_name.setText(model.get_name());
        // Price and unit are joined with /- between them, so a price of 500 with unit Hour reads
        // 500/-Hour. A null part prints as null.
        holder.txt_price.setText(model.get_price() +"/-" + model.get_unit());
    }

    @Override
    public int getItemCount() {
        return listArrayList != null ? listArrayList.size() : 0;
    }

    class ACTypeViewHolder extends RecyclerView.ViewHolder {

        TextView txt_actype, txt_name, txt_unit, txt_description, txt_price;

        ACTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_actype = itemView.findViewById(R.id.txt_actype);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_price = itemView.findViewById(R.id.txt_price);
        }
    }

}
