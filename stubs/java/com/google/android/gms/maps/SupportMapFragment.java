/*
 * Stand-in for Google Maps' SupportMapFragment (Google Maps needs Google Play services on a
 * device). Its view is a plain panel listing the titles of the map's markers; a tap on a title
 * stands for a tap on that marker's info window.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import java.util.List;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;
    private LinearLayout panel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        panel = new LinearLayout(inflater.getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.rgb(200, 230, 201));
        if (map != null) {
            showMarkers(map.getMarkers());
        }
        return panel;
    }

    /**
     * Hands the map to the callback on the main thread, as the real fragment does once the map is
     * ready.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (map == null) {
            map = new GoogleMap(this);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    void showMarkers(List<Marker> markers) {
        if (panel == null) {
            return;
        }
        panel.removeAllViews();
        for (final Marker marker : markers) {
            TextView row = new TextView(panel.getContext());
            row.setText("\u25CF " + marker.getTitle());
            row.setTextColor(Color.rgb(27, 94, 32));
            row.setPadding(24, 12, 24, 12);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    map.clickInfoWindow(marker);
                }
            });
            panel.addView(row);
        }
    }
}
