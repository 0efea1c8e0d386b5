/*
 * Checks the exhibitors and posters sections as a user reaches them. Each test builds the home
 * screen, taps the drawer row whose target is the section, and builds that activity from the
 * started intent. The list helpers read rows as maps keyed by column name, so the tests compare
 * whole columns in order. Detail screens are built from the intents the list taps start, and their
 * phone and document rows are checked through the intents they fire. The two-pane test uses the
 * sw600dp qualifier so the exhibitor detail is shown inside the list activity.
 */
package re.touchwa.sofidel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.TestServer;
import re.touchwa.sofidel.pojo.EventUpListObject;

/** Exhibitors and posters sections, each opened from the drawer after the sync. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorsPostersTest {

    @Before
    public void setUp() throws Exception {
        // The event is synced before any test builds the home screen, so the drawer and the
        // section lists read the synced data.
        TestServer.start();
        TestServer.sync();
    }

    @After
    public void tearDown() throws Exception {
        TestServer.stop();
    }

    /** Taps the section's drawer row on the home screen and starts the activity it asks for. */
    private <T extends Activity> T openSection(Class<T> section) {
        EventUpActivity home = Robolectric.buildActivity(EventUpActivity.class).setup().get();
        ListView drawer = (ListView) home.findViewById(R.id.drawer_list);
        // Clicks every drawer row whose segue is the section class. If no row matches, nothing
        // starts, the intent below is null, and the test fails there.
        for (int i = 0; i < drawer.getCount(); i++) {
            if (((EventUpListObject) drawer.getItemAtPosition(i)).getSegue() == section) {
                drawer.performItemClick(null, i, i);
            }
        }
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(section.getName(), intent.getComponent().getClassName());
        // Builds the section from the captured intent so the extras the drawer set reach it, then
        // idles so its lists are loaded.
        T activity = Robolectric.buildActivity(section, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Collects one key's values from every row in order. Each item must be a Map and each value
     * must be non-null, or the cast or toString throws.
     */
    private static List<String> column(ListView list, String key) {
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            values.add(((Map<?, ?>) list.getItemAtPosition(i)).get(key).toString());
        }
        return values;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void exhibitorsAreListedByNameAndTheSearchFiltersThem() {
        ExhibitorsActivity activity = openSection(ExhibitorsActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.exhibitorsListView);
        EditText search = (EditText) activity.findViewById(R.id.exhibitorsSearch);
        // Rows are ordered by name, not by stand: the stands C2, A1, B4 simply follow the names.
        assertEquals(Arrays.asList("Green Fibres", "Paper Mill Co", "PaperTech"), column(list, "name"));
        assertEquals(Arrays.asList("C2", "A1", "B4"), column(list, "stand"));

        // The search ignores case: lowercase "paper" keeps both names that contain Paper and drops
        // the remaining one.
        search.setText("paper");
        assertEquals(Arrays.asList("Paper Mill Co", "PaperTech"), column(list, "name"));
        // Clearing the field restores all three rows.
        search.setText("");
        assertEquals(3, list.getCount());
    }

    @Test
    public void tapOpensTheExhibitorWithItsImageAndItsPhoneRowCallsWithoutSpaces() throws Exception {
        ExhibitorsActivity activity = openSection(ExhibitorsActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.exhibitorsListView);
        // Position 1 is the second exhibitor by name, whose id extra is 601.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("601", intent.getStringExtra("id"));

        final ExhibitorDetailActivity detail = Robolectric.buildActivity(ExhibitorDetailActivity.class, intent).setup().get();
        assertEquals("Paper Mill Co", detail.getActionBar().getTitle());
        assertEquals("A1", text(detail, R.id.exhibitorStand));
        assertEquals("+39 0583 111 222", text(detail, R.id.exhibitorPhone));
        // This exhibitor has an e-mail, so its row shows; the two-pane test checks the opposite
        // case.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.exhibitorEmailContainer).getVisibility());
        // The square image arrives from the stand-in server's files.
        TestServer.idleUntil(new Callable<Object>() {
            @Override
            public Object call() {
                return ((ImageView) detail.findViewById(R.id.exhibitorImage)).getDrawable();
            }
        });

        // MaterialRippleLayout hands its click listener to its child.
        detail.findViewById(R.id.exhibitorPhone).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The shown number +39 0583 111 222 loses its spaces and becomes +390583111222, and the
        // leading plus is percent-encoded as %2B in the tel URI.
        assertEquals("tel:%2B390583111222", call.getDataString());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void twoPaneShowsTheExhibitorBesideTheListWithoutItsEmptyRows() {
        ExhibitorsActivity activity = openSection(ExhibitorsActivity.class);
        ((ListView) activity.findViewById(R.id.exhibitorsListView)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("C2", text(activity, R.id.exhibitorStand));
        // Empty e-mail and phone rows are hidden with GONE rather than shown blank.
        assertEquals(View.GONE, activity.findViewById(R.id.exhibitorEmailContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.exhibitorPhoneContainer).getVisibility());
        // In two-pane mode the action bar keeps the section title instead of taking the
        // exhibitor's name, as the single-pane detail does.
        assertEquals(activity.getString(R.string.EXHIBITORS_title), activity.getActionBar().getTitle());
    }

    @Test
    public void postersAreListedAndATapShowsAuthorsCityAndTheDocument() {
        PostersActivity activity = openSection(PostersActivity.class);
        // Posters live in a ListFragment in the list container, so the list view comes from the
        // fragment rather than from a layout id.
        ListView list = ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.list_container)).getListView();
        assertEquals(Arrays.asList("P01", "P02"), column(list, "poster_number"));
        assertEquals(Arrays.asList("Softness Measured by Sound", "Drying with Less Steam"), column(list, "title"));

        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PosterDetailActivity.class.getName(), intent.getComponent().getClassName());
        PosterDetailActivity detail = Robolectric.buildActivity(PosterDetailActivity.class, intent).setup().get();
        assertEquals("A. Rossi, B. Bianchi", text(detail, R.id.posterAuthors));
        assertEquals("Pisa", text(detail, R.id.posterCity));

        // The document row opens the poster's file with ACTION_VIEW on the server's files path.
        detail.findViewById(R.id.posterDocument).performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:8089/files/program.pdf", view.getDataString());
    }
}
