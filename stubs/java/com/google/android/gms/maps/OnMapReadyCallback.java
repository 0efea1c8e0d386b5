/*
 * Stand-in for Google Maps' OnMapReadyCallback (Google Maps needs Google Play services on a
 * device). See SupportMapFragment.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
