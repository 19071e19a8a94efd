// Stand-in for the Google Maps SDK ready callback (a renderer backed by a device service, not to be had here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
