/*
 * Lists saved addresses from four parallel string lists, each row showing name, address and phone.
 * Tapping a row reports its position through onClick, and the options icon opens a popup menu
 * whose edit and delete items report the position through onEdit and onDelete. The visible flag
 * decides for all rows whether that options icon appears. Callbacks carry only positions, so the
 * caller maps them back to its own lists, such as addrId.
 */
package Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlalio.customer.R;

import java.util.ArrayList;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {

    Context context;
    /**
     * addrId sets the row count; the name, address and phone lists are read at the same index and
     * must be at least as long.
     */
    ArrayList<String> addrId;
    ArrayList<String> addrName;
    ArrayList<String> addrAddress;
    ArrayList<String> addrPhone;
    /**
     * Compared with "hide" ignoring case on every bind, so it must not be null.
     */
    String visible;
    public ItemClickLstener itemClickLstener;

    public AddressAdapter(Context context, ItemClickLstener itemClickLstener, ArrayList<String> addrId, ArrayList<String> addrName, ArrayList<String> addrAddress, ArrayList<String> addrPhone,String visible) {
        this.context = context;
        this.itemClickLstener = itemClickLstener;
        this.addrId =addrId;
        this.addrName =addrName;
        this.addrAddress =addrAddress;
        this.addrPhone =addrPhone;
        this.visible =visible;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates with the adapter's own context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.single_address_layout,parent,false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // "hide", "Hide" or "HIDE" all hide the options icon; any other value shows it.
        if (visible.equalsIgnoreCase("hide")){
            holder.options.setVisibility(View.GONE);
        }
        else {
            holder.options.setVisibility(View.VISIBLE);
        }

        holder.addrname.setText(addrName.get(position));
        holder.addraddress.setText(addrAddress.get(position));
        holder.addrphone.setText(addrPhone.get(position));

        // Listeners are replaced on each bind, so a reused holder reports the position of the row
        // it now shows.
        holder.frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickLstener.onClick(position);
            }
        });

        holder.options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new popup is built on each tap, anchored to the options icon and filled from
                // the main menu resource.
                PopupMenu popup = new PopupMenu(context, holder.options);
                popup.getMenuInflater().inflate(R.menu.main, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Edit and delete pass the row position on; any other menu item does
                        // nothing, yet true is still returned to mark the click handled.
                        switch (item.getItemId()) {
                            case R.id.action_edit:
                                itemClickLstener.onEdit(position);
                                break;

                            case R.id.action_delete:
                                itemClickLstener.onDelete(position);
                                break;

                            default:
                                break;
                        }
                        return true;

                    }
                });
                popup.show();
            }
        });



    }

    @Override
    public int getItemCount() {
        return addrId.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView addrname, addraddress, addrphone;
        LinearLayout frame;
        ImageView options;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            frame = itemView.findViewById(R.id.frame);
            addrname = itemView.findViewById(R.id.addrname);
            options = itemView.findViewById(R.id.options);
            addraddress = itemView.findViewById(R.id.addraddress);
            addrphone = itemView.findViewById(R.id.addrphone);
        }
    }

    /**
     * Positions given here index into the lists passed to the constructor.
     */
    public interface ItemClickLstener {

        void onClick(int i);

        void onEdit(int i);

        void onDelete(int i);
    }
}
