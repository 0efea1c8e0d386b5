/*
 * Checks the venues map in three cases: the category map reached from the venues list, a map
 * opened with no extras, and the map of every venue in the two-pane layout. The helpers find the
 * map fragment inside the MapsFragment, fetch its GoogleMap to read the markers, and tap a
 * marker's info window by its index among the map view's children. Each tap either starts
 * VenueDetailActivity with the venue id or, in two-pane mode, shows the venue beside the map.
 */
package re.touchwa.sofidel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.TestServer;
import re.touchwa.sofidel.fragment.VenueDetailFragment;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.sync();
    }

    @After
    public void tearDown() throws Exception {
        TestServer.stop();
    }

    /** The map stand-in of the activity's MapsFragment, once its markers are placed. */
    static SupportMapFragment mapOf(MapsActivity activity) {
        // Idles first so the map fragment is attached and its markers are placed before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment maps = activity.getSupportFragmentManager().findFragmentById(R.id.list_container);
        return (SupportMapFragment) maps.getChildFragmentManager().findFragmentById(R.id.venuesMap);
    }

    static List<Marker> markers(SupportMapFragment mapFragment) {
        final GoogleMap[] map = new GoogleMap[1];
        // Lambda form of the one-slot holder; the callback runs only on the next idle.
        mapFragment.getMapAsync(googleMap -> map[0] = googleMap);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0].getMarkers();
    }

    /** Taps the info window of a marker (a row of the stand-in's panel). */
    static void tapMarker(SupportMapFragment mapFragment, int index) {
        ((ViewGroup) mapFragment.getView()).getChildAt(index).performClick();
        // Idles so the tap's started intent or fragment transaction is done before the caller
        // checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void categoryMapHasOneMarkerPerVenueAndATapOpensIt() {
        // Builds the restaurant venues list with VenuesActivityTest's helper.
        VenuesActivity venues = VenuesActivityTest.venues("restaurant");
        shadowOf(Looper.getMainLooper()).idle();
        // The maps menu button starts MapsActivity, and its intent is passed on so the category
        // reaches the map.
        shadowOf(venues).clickMenuItem(R.id.buttonMaps);
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class, shadowOf(venues).getNextStartedActivity()).setup().get();
        SupportMapFragment mapFragment = mapOf(activity);
        List<Marker> markers = markers(mapFragment);
        // The restaurant category has two venues, so there are two markers.
        assertEquals(2, markers.size());
        assertEquals("Green Garden Bistro", markers.get(0).getTitle());
        assertEquals(43.8455, markers.get(0).getPosition().latitude, 1e-4);
        assertEquals(10.4998, markers.get(0).getPosition().longitude, 1e-4);
        assertEquals("Trattoria del Ponte", markers.get(1).getTitle());

        // Tapping the second marker's window opens the second venue, id 503.
        tapMarker(mapFragment, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(VenueDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("503", detail.getStringExtra("id"));
    }

    @Test
    public void mapOpenedWithoutExtrasOpensATappedVenue() {
        // With no extras at all the map still places markers, and the first one opens venue 504.
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        tapMarker(mapOf(activity), 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(VenueDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("504", detail.getStringExtra("id"));
    }

    /** The map category shows every venue; two-pane opens the venue beside the map. */
    @Test
    @Config(qualifiers = "sw600dp")
    public void twoPaneMapOfEveryVenueOpensAVenueBesideIt() {
        // The category value "map" selects every venue, four in the synced data.
        Intent intent = new Intent().putExtra("CATEGORY", "map");
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        SupportMapFragment mapFragment = mapOf(activity);
        assertEquals(4, markers(mapFragment).size());

        tapMarker(mapFragment, 2);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.detail_container) instanceof VenueDetailFragment);
        // In two-pane mode the action bar takes the tapped venue's name.
        assertEquals("Riverside Inn", activity.getActionBar().getTitle());
    }
}
