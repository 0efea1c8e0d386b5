/*
 * Drives the synced home screen under Robolectric and checks its rows, its map, the info detail
 * screens, the drawer and the handling of location permission. Each test starts the test server
 * and syncs it before the home activity is built, so the list and the map already hold the event's
 * data, and stops the server afterwards. Taps are simulated with performItemClick or performClick,
 * and each started intent is read from the activity's shadow. Detail activities are then built
 * from that same intent. One test installs a LocationManager shadow that refuses GPS without fine
 * permission, and another runs with the sw600dp qualifier to get the two-pane layout.
 */
package re.touchwa.sofidel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.TestServer;
import re.touchwa.sofidel.fragment.InfoDetailFragment;
import re.touchwa.sofidel.pojo.EventUpListObject;

/** Home: the info rows, the venues row, the event on the map, info detail and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class EventUpActivityTest {

    /**
     * Built fresh in setUp for each test, after the sync, so the home list it shows is already
     * filled.
     */
    private EventUpActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // The sync runs before the activity is built so the activity reads the event data when it
        // is created.
        TestServer.start();
        TestServer.sync();
        activity = Robolectric.buildActivity(EventUpActivity.class).setup().get();
        // Runs the work posted to the main looper during setup, such as fragment transactions,
        // before the list view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        list = (ListView) activity.findViewById(R.id.eventUpListView);
    }

    @After
    public void tearDown() throws Exception {
        TestServer.stop();
    }

    /**
     * Reads the section title of the adapter item at a position; the cast fails if an item is not
     * an EventUpListObject.
     */
    private String title(int position) {
        return ((EventUpListObject) list.getItemAtPosition(position)).getSectionTitle();
    }

    @Test
    public void homeListsTheInfosWithVenuesThirdAndMapsTheEvent() throws Exception {
        // Four info rows come from the synced data. The venues row sits at index 2 between them,
        // and its title comes from a string resource rather than from server data.
        assertEquals(5, list.getCount());
        assertEquals("Contacts", title(0));
        assertEquals("Accommodation", title(1));
        assertEquals(activity.getString(R.string.VENUES_title), title(2));
        assertEquals("Local Food", title(3));
        assertEquals("Partner Website", title(4));

        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.list_container);
        SupportMapFragment mapFragment = (SupportMapFragment) home.getChildFragmentManager().findFragmentById(R.id.eventUpMap);
        // One-slot array so the anonymous callback can hand the map back; it stays null until the
        // looper runs the callback.
        final GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // getMapAsync delivers its callback through the main looper, so idling here is what fills
        // map[0].
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, map[0].getMarkers().size());
        Marker marker = map[0].getMarkers().get(0);
        assertEquals(43.843, marker.getPosition().latitude, 1e-4);
        assertEquals(10.505, marker.getPosition().longitude, 1e-4);
        assertEquals(15f, map[0].getCameraPosition().zoom, 0f);
        // The expected padding is 60 dp converted to pixels and truncated by the int cast: density
        // 1.0 gives 60, 1.5 gives 90, and 1.33 gives 79.
        assertEquals((int) (60 * activity.getResources().getDisplayMetrics().density), map[0].getPadding()[3]);

        // The location row and the marker's info window open the same place in maps.
        activity.findViewById(R.id.locationContainer).performClick();
        // Read once here, because getNextStartedActivity hands out each started intent once, so
        // the next call below sees only the intent from the info window tap.
        Intent location = shadowOf(activity).getNextStartedActivity();
        assertTrue(location.getDataString().startsWith("geo:43.843"));
        ((ViewGroup) mapFragment.getView()).getChildAt(0).performClick();
        assertEquals(location.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void infoRowOpensItsDetail() {
        // Row 0 is Contacts, and the detail intent carries its info id, which is 46 in the synced
        // data.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(46, detail.getIntExtra(InfoDetailActivity.INFO_ITEM, 0));

        // Building the detail from the captured intent repeats what the system would do with it.
        InfoDetailActivity info = Robolectric.buildActivity(InfoDetailActivity.class, detail).setup().get();
        assertEquals("Contacts", ((TextView) info.findViewById(R.id.infoTitle)).getText().toString());
        // The text content arrives through loadDataWithBaseURL, so the shadow's last data holds
        // the page; the check only asks that some markup is there.
        String html = shadowOf((WebView) info.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<"));
        // Opened from home, the detail keeps the home section marked in the drawer.
        assertEquals(0, ((ListView) info.findViewById(R.id.drawer_list)).getCheckedItemPosition());
    }

    @Test
    public void infoWithAUrlShowsThatPage() {
        // Builds the intent directly with info id 59, whose info carries a URL, so the WebView
        // loads that address instead of HTML data.
        Intent detail = new Intent(activity, InfoDetailActivity.class).putExtra(InfoDetailActivity.INFO_ITEM, 59);
        InfoDetailActivity info = Robolectric.buildActivity(InfoDetailActivity.class, detail).setup().get();
        assertEquals("http://127.0.0.1:8089/files/page.html", shadowOf((WebView) info.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void drawerMarksHomeAndStartsTheTappedSection() {
        ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
        assertEquals(0, drawer.getCheckedItemPosition());
        // The credits row is the drawer's last, so its index is the count minus one: with eight
        // rows that is 7.
        int credits = drawer.getCount() - 1;
        drawer.performItemClick(drawer.getChildAt(credits), credits, 0);
        assertEquals(CreditsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The device's rule that Robolectric leaves out: the GPS provider needs fine location. */
    @Implements(LocationManager.class)
    public static class ShadowGpsNeedsFineLocation extends ShadowLocationManager {
        /**
         * Only the GPS provider is checked. Lookups on any other provider pass straight to
         * Robolectric's default shadow, whatever permissions are granted.
         */
        @Implementation
        protected Location getLastKnownLocation(String provider) {
            // Reads the permission state that was granted through the shadow application, so
            // approximateLocationOnly decides which branch runs.
            if (LocationManager.GPS_PROVIDER.equals(provider) && RuntimeEnvironment.getApplication()
                    .checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("The GPS provider needs ACCESS_FINE_LOCATION.");
            }
            return super.getLastKnownLocation(provider);
        }
    }

    /** Grants approximate location alone, with the GPS provider on. */
    static void approximateLocationOnly() {
        // Only coarse location is granted, which leaves fine location denied; that is the case the
        // GPS shadow rejects.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is turned on so the device looks able to give a precise fix while the permission for
        // it is missing.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    @Config(shadows = ShadowGpsNeedsFineLocation.class)
    public void approximateLocationOnlyAsksForPreciseAndShowsHome() {
        // Must run before the activity is built, because the permission request is made during
        // setup.
        approximateLocationOnly();
        EventUpActivity home = Robolectric.buildActivity(EventUpActivity.class).setup().get();
        // The activity asks for fine location, and the home list still fills with its five rows.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(5, ((ListView) home.findViewById(R.id.eventUpListView)).getCount());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void twoPaneTapShowsTheInfoBesideTheList() {
        // Row 1 is Accommodation. In two-pane mode the tap fills the detail container with a
        // fragment instead of starting an activity.
        list.performItemClick(list.getChildAt(1), 1, 0);
        // The fragment transaction commits on the main looper, so the test idles before looking up
        // detail_container.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment detail = activity.getSupportFragmentManager().findFragmentById(R.id.detail_container);
        assertTrue(detail instanceof InfoDetailFragment);
        // The info id travels as a fragment argument under the same key the single-pane intent
        // uses; 43 belongs to Accommodation in the synced data.
        assertEquals(43, detail.getArguments().getInt(InfoDetailActivity.INFO_ITEM));
        View title = detail.getView().findViewById(R.id.infoTitle);
        assertEquals("Accommodation", ((TextView) title).getText().toString());
    }
}
