/*
 * Robolectric tests of the venues flow against a synced test server: from the home list to the
 * venue categories, then a category's venues, then a venue's detail with its dial, directions,
 * location permission and info actions. The package-level static helpers chain these steps: venues
 * builds the venue list for a category key, tap clicks a row and returns the intent the click
 * started, and openVenue builds the detail screen from that intent. list and openVenue idle the
 * main looper so posted fragment and loading work has run before views are read.
 */
package re.touchwa.sofidel.activity;

import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.TestServer;

/** Venues from home: categories, the venues of a category, a venue's detail. */
@RunWith(RobolectricTestRunner.class)
public class VenuesActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.sync();
    }

    @After
    public void tearDown() throws Exception {
        TestServer.stop();
    }

    static ListView list(FragmentActivity activity) {
        // Idling first lets the list fragment be added to list_container before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.list_container)).getListView();
    }

    static String text(ListView list, int position, int id) {
        // A fresh row view is built per call, so rows off the screen can be read too.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Taps a row and returns the activity it starts. */
    static Intent tap(Activity activity, ListView list, int position) {
        list.performItemClick(null, position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** VenuesActivity as EventUpActivity.onCategoryVenueSelected starts it. */
    static VenuesActivity venues(String category) {
        // CATEGORY carries the category key, not its display name.
        Intent intent = new Intent().putExtra("CATEGORY", category).putExtra("ACTIVE_CLASS", EventUpActivity.class);
        return Robolectric.buildActivity(VenuesActivity.class, intent).setup().get();
    }

    static VenueDetailActivity openVenue(String category, int row) {
        VenuesActivity venues = venues(category);
        VenueDetailActivity activity = Robolectric.buildActivity(VenueDetailActivity.class, tap(venues, list(venues), row)).setup().get();
        // Idling after setup lets the detail's posted work finish before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void homeVenuesRowListsTheCategories() {
        EventUpActivity home = Robolectric.buildActivity(EventUpActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Row 2 of the home list opens the venue categories.
        Intent intent = tap(home, (ListView) home.findViewById(R.id.eventUpListView), 2);
        VenuesCategoriesListActivity activity = Robolectric.buildActivity(VenuesCategoriesListActivity.class, intent).setup().get();
        ListView list = list(activity);
        assertEquals(2, list.getCount());
        assertEquals("Hotels", text(list, 0, R.id.rowTitle));
        assertEquals("Restaurants", text(list, 1, R.id.rowTitle));

        Intent venues = tap(activity, list, 1);
        assertEquals(VenuesActivity.class.getName(), venues.getComponent().getClassName());
        // The Restaurants row at position 1 passes the key restaurant, not the label.
        assertEquals("restaurant", venues.getStringExtra("CATEGORY"));
    }

    @Test
    public void categoryListsExactlyItsVenues() {
        VenuesActivity activity = venues("hotel");
        ListView list = list(activity);
        assertEquals("Hotels", activity.getActionBar().getTitle());
        assertEquals(2, list.getCount());
        assertEquals("Hotel Bellavista", text(list, 0, R.id.venueRowName));
        // Row 1 is the second hotel; row 0 is Hotel Bellavista.
        assertEquals("Viale del Fiume 3, Lucca", text(list, 1, R.id.venueRowAddress));

        Intent detail = tap(activity, list, 1);
        assertEquals(VenueDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the venue's id, 502 for the second hotel.
        assertEquals("502", detail.getStringExtra("id"));
    }

    @Test
    public void venueOpensWithItsAddressAndPhone() {
        VenueDetailActivity activity = openVenue("hotel", 0);
        assertEquals("Hotel Bellavista", activity.getActionBar().getTitle());
        assertEquals("Via Garibaldi 10, Lucca", ((TextView) activity.findViewById(R.id.venueAddress)).getText().toString());
        assertEquals("+39 0583 123 456", ((TextView) activity.findViewById(R.id.venuePhone)).getText().toString());
    }

    @Test
    public void dialAndDirectionsCarryTheNumberAndCoordinates() {
        // The permission is granted and a last GPS fix at 43.5,10.25 is set, so directions have a
        // start point.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(GPS_PROVIDER, true);
        Location here = new Location(GPS_PROVIDER);
        here.setLatitude(43.5);
        here.setLongitude(10.25);
        shadowOf(locationManager).setLastKnownLocation(GPS_PROVIDER, here);
        VenueDetailActivity activity = openVenue("hotel", 0);

        // The ripple layout hands its click listener to its child, the phone text.
        activity.findViewById(R.id.venuePhone).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The + of +39 0583 123 456 is encoded as %2B and the spaces are dropped from the number.
        assertEquals("tel:%2B390583123456", dial.getDataString());

        activity.findViewById(R.id.venueAddressContainer).performClick();
        Uri directions = shadowOf(activity).getNextStartedActivity().getData();
        // saddr is the last known fix; daddr is the venue's coordinates, compared to within 1e-4.
        assertEquals("43.5,10.25", directions.getQueryParameter("saddr"));
        String[] venue = directions.getQueryParameter("daddr").split(",");
        assertEquals(43.8441, Double.parseDouble(venue[0]), 1e-4);
        assertEquals(10.5032, Double.parseDouble(venue[1]), 1e-4);
    }

    @Test
    @Config(shadows = EventUpActivityTest.ShadowGpsNeedsFineLocation.class)
    public void approximateLocationOnlyAsksForPreciseAndShowsTheVenue() {
        // Sets up the location state that EventUpActivityTest.approximateLocationOnly prepares,
        // with that test's shadow in place.
        EventUpActivityTest.approximateLocationOnly();
        VenueDetailActivity activity = openVenue("hotel", 0);
        // The detail must ask for ACCESS_FINE_LOCATION and still show the venue.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("Hotel Bellavista", activity.getActionBar().getTitle());
    }

    @Test
    public void infoMenuShowsTheDescription() {
        VenueDetailActivity activity = openVenue("restaurant", 1);
        // Row 1 of restaurants is Trattoria del Ponte; the info menu shows its description in an
        // alert dialog.
        shadowOf(activity).clickMenuItem(R.id.buttonInfo);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Trattoria del Ponte", dialog.getTitle().toString());
        assertEquals("Local dishes since 1950.", dialog.getMessage().toString());
    }
}
