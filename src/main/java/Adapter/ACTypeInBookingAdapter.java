/*
 * Presents AC type names as a single-choice row of radio buttons, tracking the choice by
 * remembering the last checked button instead of model flags. Every bound button shares one
 * listener and carries its position as a tag. On a new check the listener unchecks the previous
 * button and reports the new index through ItemClickLstener.onListener. The checkedPosition row is
 * checked on bind, so the caller hears of the initial choice without a tap.
 */
package Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.torlalio.customer.R;

import java.util.ArrayList;

public class ACTypeInBookingAdapter extends RecyclerView.Adapter<ACTypeInBookingAdapter.ACTypeViewHolder> {

    Context context;
    ItemClickLstener itemClickLstener;

    ArrayList<String> acTypeId ;
    ArrayList<String> acTypeName ;
    /**
     * Read only at bind time, so a different preselected row must be set before the rows are
     * bound.
     */
    public int checkedPosition = 0;


    public ACTypeInBookingAdapter(Context context,ItemClickLstener itemClickLstener, ArrayList<String> acTypeId, ArrayList<String> acTypeName) {
        this.context= context;
        this.itemClickLstener = itemClickLstener;
        this.acTypeId =acTypeId;
        this.acTypeName =acTypeName;
    }


    @Override
    public ACTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view=LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ac_type_item_placeorder, parent, false);
        // Width is an even share of the parent, e.g. 900 px and 3 types give 300 px.
        int dimension=parent.getMeasuredWidth()/acTypeId.size();
        view.setLayoutParams(new LinearLayout.LayoutParams(dimension, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new ACTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ACTypeViewHolder holder, int position) {

        holder.type.setText(acTypeName.get(position) );
        holder.type.setOnCheckedChangeListener(ls);
        // The listener and tag are set before the setChecked below, because that call fires the
        // listener, which reads the tag to get the index.
        holder.type.setTag(position);

        if (position == acTypeId.size()-1){
            holder.divider.setVisibility(View.GONE);
        }
        // Checking the checkedPosition row (the first unless set) on bind makes the listener report
        // it as the initial choice.
        if (position == checkedPosition){
            holder.type.setChecked(true);
        }



    }

    @Override
    public int getItemCount() {
        return acTypeId.size();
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

    /**
     * The button currently treated as chosen; null until the first check, and its tag is compared
     * with each new one.
     */
    private CompoundButton lastCheckedRB = null ;
    private CompoundButton.OnCheckedChangeListener ls = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag holds the row position boxed as an Integer by setTag.
            int index = (int) buttonView.getTag();

            //it is first time
            if(lastCheckedRB == null)
            {
                lastCheckedRB = buttonView ; //save current instance
                itemClickLstener.onListener(index);
                // The button is already checked, so this call changes nothing and fires no second
                // callback.
                lastCheckedRB.setChecked(true);
            }
            else
            {
                //disable previous one
                if(index!= (int)lastCheckedRB.getTag()) {
                    //unclick old one
                    lastCheckedRB.setChecked(false);
                    //click new one
                    lastCheckedRB = buttonView;
                    // Unchecking the old button above re-enters this listener with the old index
                    // while lastCheckedRB still points at it, so that nested call matches the tag
                    // and does nothing; e.g. moving from row 0 to row 2 reports only 2.
                    itemClickLstener.onListener(index);
                }
            }
        }
    };

    /**
     * Receives the row index of the newly chosen AC type, matching the order of acTypeId and
     * acTypeName.
     */
    public interface ItemClickLstener {

        void onListener(int i);
    }


}
