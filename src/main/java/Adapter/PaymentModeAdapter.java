/*
 * Shows BookingActivity's payment modes as a single-choice row of radio buttons. Each item gets an
 * equal share of the parent's width and is bound from the is_selected flag of its PaymentModes
 * entry. A check leaves only that entry's flag true, writes its id to
 * BookingActivity.selected_item_payment and redraws every item. The list is the state the adapter
 * and the activity share, and the context must be a BookingActivity.
 */
package Adapter;

import Models.PaymentModes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torlalio.customer.BookingActivity;
import com.torlalio.customer.R;

import java.util.List;

public class PaymentModeAdapter extends RecyclerView.Adapter<PaymentModeAdapter.PayModeViewHolder> {

    private List<PaymentModes> paymentModes;
    Context context;

    public PaymentModeAdapter(List<PaymentModes> paymentModes, Context context) {
        this.paymentModes = paymentModes;
        this.context = context;

    }

    @Override
    public PaymentModeAdapter.PayModeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Holders are created only while getItemCount, which is the list size, is above zero, so
        // the width division below never divides by zero.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_mode_item_placeorder, parent, false);

        // Split the parent's width evenly between all payment modes
        int width = parent.getMeasuredWidth() / paymentModes.size();
        // For example, a 900 px parent with 3 modes gives items 300 px wide. The parent must already
        // be measured, or the width comes out as 0.
        view.setLayoutParams(new LinearLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT));

        return new PaymentModeAdapter.PayModeViewHolder(view);}

    @Override
    public void onBindViewHolder(PaymentModeAdapter.PayModeViewHolder holder, int position) {

        holder.type.setText(paymentModes.get(position).getName());

        // Drop the listener of this holder's previous binding, so setChecked cannot fire it.
        holder.type.setOnCheckedChangeListener(null);
        // Both branches pass the model's own flag, so the button mirrors is_selected whichever way
        // it points.
        if(paymentModes.get(position).isIs_selected())
            holder.type.setChecked(paymentModes.get(position).isIs_selected());
        else
            holder.type.setChecked(paymentModes.get(position).isIs_selected());

        holder.type.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking is ignored, and only a check updates the flags. For example, with
                // three modes and the second one tapped, the loop sets the flags to false, true,
                // false and stores the second mode's id.
                if (isChecked) {
                    for(int i=0;i<paymentModes.size();i++){

                        if(position == i){
                            paymentModes.get(i).setIs_selected(true);
                            ((BookingActivity) context).selected_item_payment = paymentModes.get(position).getId();
                        }
                        else{
                            paymentModes.get(i).setIs_selected(false);
                        }

                    }

                    // Redrawing every row unchecks the previously chosen button. That button lives
                    // in another holder and would otherwise stay checked.
                    notifyDataSetChanged();
                }

            }
        });

        // The last item hides its divider so no line trails the final mode. The else branch
        // restores the divider on recycled holders.
        if(position==paymentModes.size()-1)
            holder.divider.setVisibility(View.GONE);
        else
            holder.divider.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return paymentModes.size();}

    public class PayModeViewHolder extends RecyclerView.ViewHolder {

        RadioButton type;
        View divider;


        public PayModeViewHolder(View v) {
            super(v);

            divider = v.findViewById(R.id.divider);
            type = v.findViewById(R.id.type);
        }
    }
}
