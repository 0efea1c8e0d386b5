package re.touchwa.sofidel.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.datasource.VenuesDataSource;
import re.touchwa.sofidel.model.Venue;

/**
 * Shows a marker for each venue of the category passed as "CATEGORY"; an empty category or the
 * map category (VENUES_CATEGORIES_mappa) shows every venue. A tap on a marker's info window selects
 * its venue. The host activity must implement Callbacks, or onAttach throws.
 */
public class MapsFragment extends TWRFragment implements OnMapReadyCallback {

    List<Venue> venues = new ArrayList<Venue>();
    /**
     * The venue ID of each marker, filled when the markers are placed.
     */
    Map<Marker, String> markerVenues = new HashMap<Marker, String>();

    /**
     * A no-op listener used while detached, so info-window taps never reach a released activity.
     */
    private static Callbacks sCallbacks = new Callbacks() {
        @Override
        public void onVenueSelected(String id) {
        }
    };
    private Callbacks mCallbacks = sCallbacks;

    public interface Callbacks {
        void onVenueSelected(String id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String category = getArguments().getString("CATEGORY", "");
        if (category.equals(getString(R.string.VENUES_CATEGORIES_mappa)))
            category = "";
        onPrepareData(category);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maps, container, false);
        // The map is a child fragment of this layout; onMapReady places the markers.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.venuesMap);
        mapFragment.getMapAsync(this);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException(
                    "Activity must implement fragment's callbacks.");
        }

        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the active callbacks interface to the dummy implementation.
        mCallbacks = sCallbacks;
    }

    /**
     * The list cursor carries no coordinates, so each venue is read whole by its ID.
     */
    private void onPrepareData(String category) {
        VenuesDataSource db = new VenuesDataSource(getActivity());
        db.open();
        Cursor cursor = db.getCursorListViewVenue(category);
        while (cursor.moveToNext()) {
            venues.add(db.getVenueById(cursor.getString(cursor.getColumnIndex("ID"))));
        }
        cursor.close();
        db.close();
    }

    /**
     * Places one marker per venue, titled with its name, and zooms to the first one.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng first = null;
        for (Venue venue : venues) {
            LatLng position = new LatLng(Double.parseDouble(venue.getLatitude()), Double.parseDouble(venue.getLongitude()));
            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .position(position)
                    .title(venue.getName())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.mappin)));
            markerVenues.put(marker, venue.getID());
            if (first == null)
                first = position;
        }
        if (first != null)
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(first, 13));

        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                mCallbacks.onVenueSelected(markerVenues.get(marker));
            }
        });
    }
}
