/*
 * Shows a row of selectable service tiles from a list of SliderItem, with one tile highlighted at
 * a time. The adapter keeps the selection as an index. onBindViewHolder styles each tile by
 * comparing its position with that index. Tapping a tile reports its position to the
 * ItemClickLstener, stores it as the new selection and redraws every row so the old highlight goes
 * away. Icons load through Glide, and bundled drawables are used when the item's white image
 * string is empty.
 */
package Adapter;

import Models.SliderItem;

import android.content.Context;
import android.graphics.Color;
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

public class SliderItemAdapter extends RecyclerView.Adapter<SliderItemAdapter.SliderviewHolder> {

    /**
     *  This is repsponsible for choosing service
     */
    private int selectedPosition = 0;
    ItemClickLstener itemClickLstener;

    private List<SliderItem> sliderItems;
    Context context;

    public SliderItemAdapter(Context context, List<SliderItem> sliderItems, ItemClickLstener itemClickLstener) {
        this.context = context;
        this.sliderItems = sliderItems;
        this.itemClickLstener = itemClickLstener;
    }

    @Override
    public SliderviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new SliderviewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_service_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SliderviewHolder holder, final int position) {
        SliderItem sliderItem = sliderItems.get(position);

        holder.textView.setText(sliderItem.getText());

        // The selected tile gets center_window_bg and one text color, and every other tile gets
        // window_bg and a second color. Each branch picks its own fallback drawable when the white
        // image string is empty.
        if (selectedPosition == position) {
            holder.linear.setBackgroundResource(R.drawable.center_window_bg);

            // getWhiteImage must not be null, because equalsIgnoreCase is called on it here and in
            // the other branch.
            if(sliderItem.getWhiteImage().equalsIgnoreCase("")) {
                Glide.with(context)
                        .load(R.drawable.complaints_blue)
                        .into(holder.imageView);
            }
            else {
                Glide.with(context)
                        .load(sliderItem.getWhiteImage())
                        .into(holder.imageView);
            }

            holder.textView.setTextColor(Color.parseColor("#0070b5"));
        } else {
            holder.linear.setBackgroundResource(R.drawable.window_bg);

            if(sliderItem.getWhiteImage().equalsIgnoreCase("")){
                Glide.with(context)
                        .load(R.drawable.complaints_white)
                        .into(holder.imageView);
            }
            else {
                Glide.with(context)
                        .load(sliderItem.getBlueImage())
                        .into(holder.imageView);
            }

            holder.textView.setTextColor(Color.parseColor("#ffffff"));
        }

        holder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickLstener.onClick(position);
                selectedPosition = position;
                // The full refresh rebinds every row, and that is what clears the old highlight.
                // With tile 0 selected, tapping tile 3 calls the listener with 3, then sets
                // selectedPosition to 3, and the rebind gives tile 0 window_bg again. The listener
                // runs before the index changes.
                notifyDataSetChanged();

            }
        });
    }

    @Override
    public int getItemCount() {
        return sliderItems.size();
    }


    /**
     * Keeps the lookups from custom_service_item so binding does not search the view tree each
     * time. linear is both the click target and the background that changes.
     */
    class SliderviewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        TextView textView1;
        ImageView imageView;
        ImageView imageView1;
        LinearLayout linear;

        SliderviewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.serOptIV);
            textView = itemView.findViewById(R.id.serviceTitle);
            imageView1 = itemView.findViewById(R.id.serOptIV1);
            textView1 = itemView.findViewById(R.id.serviceTitle1);
            linear = itemView.findViewById(R.id.linear);
        }
    }


    public interface ItemClickLstener {
        void onClick(int pos);
    }

}
