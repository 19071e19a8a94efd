/*
 * Supplies a custom info window for Google Map markers, built from custom_info_window. One view is
 * inflated in the constructor and refilled by renderWindowDetail on each request, so all markers
 * share it. The context must be a MainActivity, because the click handler casts to it.
 */
package Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalio.customer.MainActivity;
import com.torlalio.customer.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

@SuppressWarnings("ALL")
public class MapCustomWindowAdapter implements GoogleMap.InfoWindowAdapter{
    Context context;
    View MyWindow;
    public MapCustomWindowAdapter(Context context) {
        this.context = context;
        MyWindow = LayoutInflater.from(context).inflate(R.layout.custom_info_window, null);
    }
    /**
     * The marker is never read, so every marker gets the same fixed time text.
     */
    public void renderWindowDetail(Marker marker, View view)
    {
        LinearLayout llinfo = view.findViewById(R.id.llinfo);

        TextView Time = view.findViewById(R.id.Time);

        TextView Timetype = view.findViewById(R.id.Timetype);
        TextView bookbtn = view.findViewById(R.id.bookbtn);

        Time.setText("08");
        Timetype.setText("mins");
        // The Maps API shows the info window as a picture of this view, so this listener never
        // fires; MainActivity books through the map's OnInfoWindowClickListener instead.
        llinfo.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)context).book_order();
            }
        });
    }

    /**
     * Returning a non-null view here makes the Maps API use it as the whole window, frame
     * included. The API only asks getInfoContents when this method returns null.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        renderWindowDetail(marker,MyWindow);
        return MyWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        renderWindowDetail(marker,MyWindow);
        return MyWindow;
    }
}
