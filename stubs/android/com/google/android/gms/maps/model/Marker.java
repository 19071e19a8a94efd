// Stand-in for the Google Maps SDK marker (a renderer backed by a device service, not to be had here):
// showInfoWindow puts the map's info window adapter view in the middle of the map surface, where a tap on it reaches
// the map's OnInfoWindowClickListener.
package com.google.android.gms.maps.model;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    GoogleMap map;
    FrameLayout surface;
    MarkerOptions options;

    public Marker(GoogleMap map, FrameLayout surface, MarkerOptions options) {
        this.map = map;
        this.surface = surface;
        this.options = options;
    }

    public void showInfoWindow() {
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        if (adapter == null) {
            return;
        }
        View window = adapter.getInfoWindow(this);
        if (window == null) {
            window = adapter.getInfoContents(this);
        }
        if (window == null) {
            return;
        }
        if (window.getParent() != null) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        // As on a device, where the window is only a picture of the view, a tap on it goes to the map's
        // OnInfoWindowClickListener and not to a click listener the adapter set on the view.
        window.setOnClickListener(v -> {
            if (map.getOnInfoWindowClickListener() != null) {
                map.getOnInfoWindowClickListener().onInfoWindowClick(this);
            }
        });
        surface.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
