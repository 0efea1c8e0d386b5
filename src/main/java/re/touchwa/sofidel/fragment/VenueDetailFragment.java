/*
 * Shows one venue from the local database: onCreate loads it by the ID argument and tries to read
 * the last GPS fix, and onCreateView fills the address, phone and photo views and asks for the
 * map. The map arrives later in onMapReady, which drops a pin at the venue's coordinates. The
 * venue must be loaded before onCreateView runs, because binding is skipped while venue is null.
 * The location field is shared by onCreate, onRequestPermissionsResult and the address tap
 * handler. When no fix was read, the address tap opens a geo: URI in the maps app instead of a
 * directions URL.
 */
package re.touchwa.sofidel.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.activity.TWRMainActivity;
import re.touchwa.sofidel.activity.VenuesActivity;
import re.touchwa.sofidel.datasource.VenuesDataSource;
import re.touchwa.sofidel.dialog.VenueDescriptionDialogFragment;
import re.touchwa.sofidel.model.Venue;
import re.touchwa.sofidel.util.Utils;

/**
 * Shows one venue's address, phone, photo and map marker. The venue is loaded by the "id" argument
 * in onCreate, and the host activity must be a TWRMainActivity.
 */
public class VenueDetailFragment extends TWRFragment implements View.OnClickListener, OnMapReadyCallback  {

    /**
     * Argument key whose value is passed to VenuesDataSource.getVenueById in onCreate.
     */
    public static final String ID = "id";


    Context mContext;
    Venue venue;
    LayoutInflater layoutInflater;
    LocationManager locationManager;
    private GoogleMap venueMap;
    Utils utils;
    /**
     * Map position used by bindMap, overwritten there with the venue's parsed coordinates and kept
     * as is when parsing fails.
     */
    private LatLng LOCATION = new LatLng(40.8539342,14.2466023);
    /**
     * Last GPS fix, set either in onCreate or after the permission result; the address click
     * handler uses it as the directions start point whenever it is non-null.
     */
    Location location;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to tell
     * this request apart from others.
     */
    public static final int PERMISSIONS_REQUEST_READ = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Base context shared by the data source, Utils, the location service and the error toast
        // in sendToGoogleMaps.
        mContext = getActivity().getBaseContext();
        utils = Utils.getInstance(mContext);

        // Without an ID argument venue stays null, so onCreateView skips bindView.
        if (this.getArguments().containsKey(ID)) {
            onPrepareData(this.getArguments().getString(ID));
        }
        setImageLoader();
        locationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);

        // The last known GPS fix is read only when the GPS provider is on and fine location is
        // held. Otherwise location stays null and the address tap opens a geo: URI
        // instead of directions.
        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){

            // Permissions are requested unless fine location is granted, which the GPS provider
            // needs. With it held, the fix is read right away.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION},
                        PERMISSIONS_REQUEST_READ);
            }
            else {
                location  = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        layoutInflater = inflater;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_venue_detail, container, false);
        // The map is a child fragment declared inside this layout, so it is found through the
        // child fragment manager rather than the activity's.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.venueMap);

        // The map is delivered asynchronously to onMapReady, which calls bindMap; the text views
        // are bound right away.
        mapFragment.getMapAsync(this);
        if (venue != null) {
            bindView(view);

        }
        // Lets onCreateOptionsMenu add info_menu, whose buttonInfo item opens the description
        // dialog.
        setHasOptionsMenu(true);

        return view;
    }




    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Opens the data source, fetches the venue and closes it again, so no connection outlives this
     * call; venue takes whatever getVenueById returns.
     */
    private void onPrepareData(String venueId){
        VenuesDataSource venuesDataSource = new VenuesDataSource(mContext);
        venuesDataSource.open();
        this.venue = venuesDataSource.getVenueById(venueId);
        venuesDataSource.close();
    }

    private void bindView(View view) {

        // The title is set on the host activity: VenuesActivity, VenueDetailActivity or
        // MapsActivity.
        if (getActivity() instanceof VenuesActivity)
            ((VenuesActivity) getActivity()).setActionBarTitle(venue.getName());
        else
            ((TWRMainActivity) getActivity()).setActionBarTitle(venue.getName());
        MaterialRippleLayout venuePhoneContainer = (MaterialRippleLayout) view.findViewById(R.id.venuePhoneContainer);
        LinearLayout venueAddressContainer = (LinearLayout) view.findViewById(R.id.venueAddressContainer);
        final ImageView venueImage = (ImageView) view.findViewById(R.id.venueImage);
        TextView venueAddress = (TextView) view.findViewById(R.id.venueAddress);
        TextView venuePhone = (TextView) view.findViewById(R.id.venuePhone);


        venueAddress.setText(venue.getAddress());
        venuePhone.setText(venue.getPhone());

        String URLImage;
        // Two-pane layouts use the big photo and single-pane layouts use the small one; an empty
        // URL leaves the image view untouched.
        if (getResources().getBoolean(R.bool.twoPane))
            URLImage = venue.getPhotobig();
        else
            URLImage = venue.getPhotosmall();

        if(!URLImage.isEmpty()) {
            // A copy already in the image loader's disk cache is shown straight from its file
            // path; otherwise the image is downloaded and set on the view when loading completes.
            File file = ImageLoader.getInstance().getDiskCache().get(URLImage);

            if (file.exists())
                venueImage.setImageURI(Uri.parse(file.getAbsolutePath()));
            else
                ImageLoader.getInstance().loadImage(URLImage, options, new SimpleImageLoadingListener(){

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        venueImage.setImageBitmap(loadedImage);
                    }
                });
        }
        // With an empty phone the container is hidden, so the dial handler below cannot be
        // triggered.
        if(venue.getPhone().isEmpty())
            venuePhoneContainer.setVisibility(View.GONE);

        venueAddressContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                try {
                    if (location != null) {
                        // With a fix at 1.5,2.5 and a venue at 3.5,4.5 this builds
                        // maps?saddr=1.5,2.5&daddr=3.5,4.5, a directions request from the device
                        // to the venue.
                        String geoUriString = String.format("http://maps.google.com/maps?saddr=%1$s,%2$s&daddr=%3$s,%4$s", location.getLatitude(), location.getLongitude(), venue.getLatitude(), venue.getLongitude());
                        Intent geoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUriString));
                        startActivity(geoIntent);
                    } else {
                        final String label = venue.getName();
                        // For a venue at 3.5,4.5 named Bar, the result is geo:3.5,4.5?q= followed
                        // by the encoded form of 3.5,4.5(Bar), which labels the pin with the venue
                        // name.
                        final String uriBegin = "geo:" + venue.getLatitude() + "," + venue.getLongitude();
                        final String query = venue.getLatitude() + "," + venue.getLongitude() + "(" + label + ")";
                        final String encodedQuery = Uri.encode(query);
                        final String uriString = uriBegin + "?q=" + encodedQuery;
                        final Uri uri = Uri.parse(uriString);

                        final Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                        // Pins the intent to the Maps app's activity; if that activity is absent,
                        // startActivity throws and the empty catch below turns the tap into a
                        // no-op.
                        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        startActivity(intent);
                    }
                } catch (Exception e) {

                }


            }
        });

        venuePhoneContainer.setOnClickListener(new View.OnClickListener()  {

            @Override
            public void onClick(View view) {

                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // Spaces are stripped and the rest encoded, so a phone of "+1 555 0100" becomes
                // tel:%2B15550100; ACTION_DIAL only fills the dialer and places no call.
                callIntent.setData(Uri.parse("tel:"+ Uri.encode(venue.getPhone().replace(" ", ""))));
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(callIntent);

            }
        });
    }

    private void bindMap(GoogleMap googleMap) {

        try {
            // Venue coordinates are stored as strings, so a blank or non-numeric value throws here
            // and leaves LOCATION unchanged.
            LOCATION = new LatLng(Double.parseDouble(venue.getLatitude()), Double.parseDouble(venue.getLongitude()));
        } catch (Exception e) {
            e.printStackTrace();
        }  finally {

            // The marker is placed even when the venue coordinates can't be parsed (default location is kept)
            try {

                googleMap.addMarker(new MarkerOptions()
                        .position(LOCATION)
                        .title(venue.getAddress())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.mappin))
                );

                // Centres the camera on the pin at zoom level 16.
                CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(LOCATION, 16);
                googleMap.animateCamera(cu);

                // Tapping the pin's info window requests directions; any exception from
                // sendToGoogleMaps is turned into the ERROR_GPS_ENABLED toast.
                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {

                        try {
                            sendToGoogleMaps();
                        }  catch (Exception e) {

                            Toast.makeText(getActivity(), getString(R.string.ERROR_GPS_ENABLED), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }



    /**
     * Reads a fresh GPS fix instead of using the location field; a null fix makes the format call
     * throw, which the info window listener catches.
     */
    private void sendToGoogleMaps(){

        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){

            Location location  = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            String geoUriString = String.format("http://maps.google.com/maps?saddr=%1$s,%2$s&daddr=%3$s,%4$s", location.getLatitude(), location.getLongitude(), venue.getLatitude(), venue.getLongitude());
            Intent geoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUriString));
            startActivity(geoIntent);
        }
        else{

            Toast.makeText(mContext, getResources().getString(R.string.ERROR_GPS_ENABLED), Toast.LENGTH_SHORT).show();
        }

    }




    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.info_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {


            case R.id.buttonInfo:

                Bundle bundle = new Bundle();
                // The whole Venue is passed serialized under "VENUE" for the dialog to read.
                bundle.putSerializable("VENUE", venue);
                VenueDescriptionDialogFragment newFragment = new VenueDescriptionDialogFragment();
                newFragment.setArguments(bundle);
                newFragment.show(getActivity().getFragmentManager(), "VENUE");
                break;
        }


        // Returns the superclass result for every item, buttonInfo included.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {

        try {
            // Enabling the my-location layer throws a SecurityException without location
            // permission; the exception is ignored so the rest of the map setup still runs.
            googleMap.setMyLocationEnabled(true);
        } catch (Exception e) {

        }
        googleMap.setBuildingsEnabled(true);

        // Runs only once the map is ready, and reads venue, which onCreate must already have
        // loaded.
        bindMap(googleMap);



    }

    @Override
    public void onClick(View v) {



    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // grantResults[0] belongs to ACCESS_FINE_LOCATION, the first permission requested in
            // onCreate; an empty array means the request was cancelled and location stays null.
            case PERMISSIONS_REQUEST_READ: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    location  = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode,  permissions, grantResults);
        }
    }
}
