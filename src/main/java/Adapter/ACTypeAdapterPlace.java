/*
 * Presents AC types as a single-choice row of radio buttons, keeping the choice in each ACTypes
 * model's selected flag. Checking a row sets its flag, clears every other flag, writes the index
 * into BookingActivity.selected_item, and rebinds all rows so only one radio stays checked. The
 * listener is detached before the checked state is restored on bind, so only user taps update the
 * selection. The context must be a BookingActivity.
 */
package Adapter;

import Models.ACTypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.torlalio.customer.BookingActivity;
import com.torlalio.customer.R;

import java.util.List;

public class ACTypeAdapterPlace extends RecyclerView.Adapter<ACTypeAdapterPlace.ACTypeViewHolder>  {

    Context context;

    /**
     * The caller's list; selection flags are written into these same model objects.
     */
    private List<ACTypes> acTypes;

    public ACTypeAdapterPlace(List<ACTypes> acTypes, Context context) {
        this.acTypes = acTypes;
        this.context = context;
    }


    @Override
    public ACTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view=LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ac_type_item_placeorder, parent, false);
        // Splits the parent's measured width evenly, e.g. 600 px and 2 types give 300 px.
        int dimension=parent.getMeasuredWidth()/acTypes.size();
        view.setLayoutParams(new LinearLayout.LayoutParams(dimension, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new ACTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ACTypeViewHolder holder, int position) {
        String str = acTypes.get(position).getAirConditionType();

        // Drops the last two characters of the name, e.g. "Split AC" shows as "Split " with its
        // trailing space; names shorter than two characters make substring throw.
        holder.type.setText(str.substring(0,str.length()-2) );
        // Drop the listener of this holder's previous binding, so setChecked cannot fire it.
        holder.type.setOnCheckedChangeListener(null);
        // Both branches pass the same flag, so the radio always mirrors the model's selected
        // state.
        if ( acTypes.get(position).getIsSelected()) {
            holder.type.setChecked(acTypes.get(position).getIsSelected());
        } else {
            holder.type.setChecked(acTypes.get(position).getIsSelected());
        }

        holder.type.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Only a check acts; unchecks caused on rebind happen while the listener is
                // detached.
                if(isChecked) {

                    for (int i = 0; i < acTypes.size(); i++) {
                        if (position == i) {
                            // Exactly one model ends up selected, and its index also goes to the
                            // activity; the cast throws if the context is not a BookingActivity.
                            acTypes.get(i).setIsSelected(true);
                            ((BookingActivity)context).selected_item = position;
                        } else {
                            acTypes.get(i).setIsSelected(false);
                        }
                    }

                    // The radios sit in separate rows rather than one RadioGroup, so a full rebind
                    // is what unchecks the previously chosen row.
                    notifyDataSetChanged();
                }

            }
        });
        // Last row hides its divider; the else branch restores it on reused holders.
        if (position == acTypes.size()-1){
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return acTypes.size();
    }

    public class ACTypeViewHolder extends RecyclerView.ViewHolder{

        RadioButton type;
        View divider;
        public ACTypeViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.divider);
            type = itemView.findViewById(R.id.type);
        }

    }


}
