/*
 * Feeds a Gallery widget with service tiles. Each ServiceModel becomes a custom_service_item view
 * showing its ServiceTitle and the image at white_icon, which Glide loads into the view. Item and
 * id are both the position itself, so callers must index mitems to reach the model.
 */
package Adapter;

import Models.ServiceModel;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlalio.customer.R;

import java.util.ArrayList;

//Adapter for showing the list of services
@SuppressWarnings("ALL")
public class GalleryImageAdapter extends BaseAdapter {
    private ArrayList<ServiceModel> mitems;
    private Context mContext;
    TypedArray drw_arr;

    Gallery gallery;

    public GalleryImageAdapter(Context c, ArrayList<ServiceModel> mitems, Gallery gallery) {
        this.mContext = c;
        this.mitems = mitems;
        this.gallery = gallery;
    }

    public int getCount() {
        return mitems.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call, and convertView is never reused.
        View item = LayoutInflater.from(mContext).inflate(R.layout.custom_service_item, parent, false);
        // If a lookup or the load throws, the exception is dropped and the view is returned with
        // whatever was filled in before the failure.
        try {
            ImageView serOptIV = item.findViewById(R.id.serOptIV);
            TextView serviceTitle = item.findViewById(R.id.serviceTitle);

            serviceTitle.setText(mitems.get(position).ServiceTitle);
            Glide.with(mContext).load(mitems.get(position).white_icon).into(serOptIV);
        } catch (Exception e) {
        }
        return item;

    }
}
