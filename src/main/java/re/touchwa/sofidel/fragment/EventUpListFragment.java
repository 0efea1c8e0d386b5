/*
 * Shows an event's landing screen: a map pin at the event's coordinates, the location label, and a
 * list of fixed info entries plus a venues entry, whose selections are forwarded to the host
 * activity. onCreate loads the event and, when GPS is on, either reads the last GPS fix or asks
 * for location permission. onCreateView starts the asynchronous map load, onViewCreated fills the
 * list, and onMapReady places the marker. The stored fix decides how sendToGoogleMaps opens
 * directions, whether it is triggered from the marker's info window or from the location row.
 */
package re.touchwa.sofidel.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.activity.InfoDetailActivity;
import re.touchwa.sofidel.activity.VenuesCategoriesListActivity;
import re.touchwa.sofidel.adapter.EventUpListAdapter;
import re.touchwa.sofidel.datasource.EventsDataSource;
import re.touchwa.sofidel.datasource.InfosDataSource;
import re.touchwa.sofidel.model.Event;
import re.touchwa.sofidel.model.Info;
import re.touchwa.sofidel.pojo.EventUpListObject;
import re.touchwa.sofidel.util.Globals;

public class EventUpListFragment extends Fragment implements AdapterView.OnItemClickListener, OnMapReadyCallback {

    Context mContext;
    Globals globals;

    // events
    Event event;

    // Location
    Location location;
    LocationManager locationManager;
    /**
     * Request code for the location permission prompt; onRequestPermissionsResult matches on it
     * before reading the GPS fix.
     */
    public static final int PERMISSIONS_REQUEST_READ = 1;

    EventUpListAdapter adapter;
    /**
     * Read from a boolean resource in onCreate; when true, bindView selects the first list entry
     * at once so the detail pane has content.
     */
    boolean twoPane = false;

    /**
     * No-op listener used while detached, so a selection arriving outside attachment does nothing
     * instead of reaching an old activity.
     */
    private static Callbacks sCallbacks = new Callbacks() {
        @Override
        public void onItemSelected(EventUpListObject eventUpListObject) {
        }
    };

    public interface Callbacks {
        void onItemSelected(EventUpListObject eventUpListObject);
    }

    private Callbacks mCallbacks = sCallbacks;

    private GoogleMap eventUpMap;

    /**
     * Marker position; it starts at a fixed fallback and is replaced by the event's coordinates in
     * bindMap when reading them succeeds.
     */
    private LatLng LOCATION = new LatLng(40.8539342, 14.2466023);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = getActivity().getBaseContext();
        twoPane = mContext.getResources().getBoolean(R.bool.twoPane);
        this.globals = Globals.getInstance();

        onPrepareData();

        /**
         * Location
         */
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // The last GPS fix is only read when the GPS provider is enabled; otherwise location stays
        // null and sendToGoogleMaps uses a geo URI with no start point.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Fine and coarse location are both requested; the fix is read in
                // onRequestPermissionsResult when the first grant, fine location, succeeds.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSIONS_REQUEST_READ);
            } else {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_event_up_list,
                container, false);

        // The map is a child fragment declared in this layout, so it is found through the child
        // fragment manager; getMapAsync later calls onMapReady on this fragment.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.eventUpMap);
        mapFragment.getMapAsync(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (event != null) {
            bindView(view);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must implement Callbacks; attaching to any other activity fails here rather
        // than at the first selection.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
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
     * Opens the events store, reads the event whose id is the eventId string resource, and closes
     * the store; callers check event for null before binding.
     */
    private void onPrepareData()
    {
        // set data model
        EventsDataSource eventDataSource = new EventsDataSource(mContext);
        eventDataSource.open();
        event = eventDataSource.getEvent(mContext.getResources().getString(R.string.eventId));
        eventDataSource.close();
    }

    private void bindView(View view) {

        TextView eventUpLocation = (TextView) view.findViewById(R.id.eventUpLocation);
        ListView eventUpListView = (ListView) view.findViewById(R.id.eventUpListView);
        LinearLayout locationContainer = (LinearLayout) view.findViewById(R.id.locationContainer);


        ArrayList<EventUpListObject> objects = createListObject();
        adapter = new EventUpListAdapter(mContext, objects);
        eventUpListView.setAdapter(adapter);

        eventUpLocation.setText(event.getLocation());

        adapter.notifyDataSetChanged();

        eventUpListView.setOnItemClickListener(this);
        // Tapping the location row opens external directions, the same action as tapping the
        // marker's info window.
        locationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendToGoogleMaps();
            }
        });

        if (twoPane) {
            // In two-pane mode the first entry is forwarded as if it had been tapped, which needs
            // the list to hold at least one entry.
            mCallbacks.onItemSelected(objects.get(0));
        }
    }

    private void bindMap(GoogleMap googleMap) {
        // If reading the event's coordinates throws, LOCATION keeps its previous value and the
        // finally block still places the marker there.
        try {
            LOCATION = new LatLng(event.getLatitude(), event.getLongitude());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Marker, zoom-15 camera move and info-window listener are set together; an exception
            // here is only logged, and the parts not yet set are left out.
            try {
                googleMap.addMarker(new MarkerOptions()
                        .position(LOCATION)
                        .title(event.getLocation())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.mappin)));
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(LOCATION, 15);
                googleMap.animateCamera(cameraUpdate);
                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        sendToGoogleMaps();
                    }
                });
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    private ArrayList<EventUpListObject> createListObject() {
        ArrayList<EventUpListObject> objects = new ArrayList<EventUpListObject>();

        InfosDataSource infosDataSource = new InfosDataSource(getActivity());
        infosDataSource.open();
        // Info records to show, selected by id; the switch below pairs each known id with its
        // icon.
        Integer[] ids = {
                // eventUpButtons
                46,
                43,
                59,
                60,
        };
        ArrayList<Info> infos = infosDataSource.getAllInfos(ids);
        infosDataSource.close();

        // Each returned info becomes an entry that opens InfoDetailActivity with the info id as
        // its item; ids not handled by the switch get no icon.
        for (Info info : infos) {
            EventUpListObject item = new EventUpListObject();
            switch (info.getId()) {
                case 46:
                    item.setImageResource(R.drawable.icon_event_contatti);
                    break;
                case 43:
                    item.setImageResource(R.drawable.icon_event_5hotel);
                    break;
                case 59:
                    item.setImageResource(R.drawable.grom_logo);
                    break;
                case 60:
                    item.setImageResource(R.drawable.eataly);
                    break;
                default:
                    break;
            }
            item.setSectionTitle(info.getTitle());
            item.setSegue(InfoDetailActivity.class);
            item.setItem(info.getId());
            objects.add(item);
        }

        EventUpListObject venuesItem = new EventUpListObject();
        venuesItem.setImageResource(R.drawable.icon_event_nearby);
        venuesItem.setSectionTitle(getResources().getString(R.string.VENUES_title));
        venuesItem.setSegue(VenuesCategoriesListActivity.class);
        // The venues entry, which opens VenuesCategoriesListActivity, is inserted at index 2,
        // after the first two infos; ArrayList.add throws IndexOutOfBoundsException if fewer than
        // two infos were returned.
        objects.add(2, venuesItem);

        return objects;
    }

    /**
     * With a stored GPS fix this opens a maps URL that runs from the fix to the event; without one
     * it opens a geo URI aimed at the Google Maps app.
     */
    private void sendToGoogleMaps() {
        if (location != null) {
            // For example, a fix at 45.5, 9.2 and an event at 45.4, 9.1 give
            // ...?saddr=45.5,9.2&daddr=45.4,9.1.
            String uri = String.format(
                    "http://maps.google.com/maps?saddr=%1$s,%2$s&daddr=%3$s,%4$s",
                    location.getLatitude(),
                    location.getLongitude(),
                    event.getLatitude(),
                    event.getLongitude());
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(uri));
            startActivity(intent);

        } else {
                    String label = event.getName();
                    String latitude = String.valueOf(event.getLatitude());
                    String longitude = String.valueOf(event.getLongitude());
                    String uriBegin = "geo:" + latitude + "," + longitude;
                    // The query repeats the coordinates and adds the event name in parentheses as
                    // the pin label. Uri.encode escapes commas and spaces but leaves parentheses,
                    // so 45.4, 9.1 with the name Hall A gives geo:45.4,9.1?q=45.4%2C9.1(Hall%20A).
                    String query = latitude + "," + longitude + "(" + label + ")";
                    String encodedQuery = Uri.encode(query);
                    String uriString = uriBegin + "?q=" + encodedQuery;
                    Uri uri = Uri.parse(uriString);
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                    // The explicit class name routes the intent straight to the Google Maps app's
                    // map activity rather than letting the system choose a handler.
                    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    startActivity(intent);

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
                            int position, long id) {
        // Entries without a segue are ignored.
        EventUpListObject item = adapter.getItem(position);
        if (item.getSegue() != null) {

                    mCallbacks.onItemSelected(item);
            }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        eventUpMap = googleMap;


        try {
            // Enabling the my-location layer throws SecurityException without location permission;
            // the exception is swallowed so the map still loads without that layer.
            googleMap.setMyLocationEnabled(true);
        } catch (Exception e) { }

        googleMap.setBuildingsEnabled(true);

        // A bottom padding of 60dp, converted to pixels, moves the map controls and the camera
        // centre up by that amount.
        googleMap.setPadding(0, 0, 0, pxFromDip(60));

        bindMap(googleMap);

    }

    private int pxFromDip(final float dipValue) {
        // applyDimension multiplies by the display density and the cast truncates, so 60dp at
        // density 1.5 gives 90 px and at 2.625 gives 157 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, getResources().getDisplayMetrics());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ:
                // Only the first grant result, fine location, is checked; an empty array means the
                // prompt was interrupted, and then nothing is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // The permission is not checked again here, so the SecurityException catch
                        // covers this call if access is still refused.
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
