/*
 * Robolectric tests for the sponsors screen, run against a test server whose data file setUp edits
 * before syncing it. tapFirstSponsor builds the screen as the drawer does, checks that the first
 * of the two rows is Soft Lines Group at Silver level, clicks it, and checks that the web view
 * loaded SITE and that the title became the sponsor's name. The two tests then check where the web
 * view sits: inside the list container on a normal screen, and inside the detail container at
 * sw600dp.
 */
package re.touchwa.sofidel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SponsorsActivityTest {

    /**
     * The website given to the second sponsor; the tap must load exactly this URL.
     */
    private static final String SITE = "http://127.0.0.1:8089/files/page.html?sponsor=802";

    /** The Gold sponsor (801) is moved below the Silver one (802), which gets its own website. */
    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // The data file is read as UTF-8 JSON and written back the same way.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(TestServer.dataFile.toPath()), "UTF-8"));
        JSONArray sponsors = data.getJSONObject("event").getJSONArray("sponsors");
        sponsors.getJSONObject(0).put("level", 3);
        sponsors.getJSONObject(1).put("website", SITE);
        Files.write(TestServer.dataFile.toPath(), data.toString().getBytes("UTF-8"));
        // The sync comes after the edits so the app reads the changed sponsors.
        TestServer.sync();
    }

    @After
    public void tearDown() throws Exception {
        TestServer.stop();
    }

    /** Opens Sponsors as the drawer does and taps the first row. */
    private static SponsorsActivity tapFirstSponsor() {
        SponsorsActivity activity = Robolectric.buildActivity(SponsorsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SponsorsActivity.class)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // Both sponsors are listed; the level change only alters their order.
        assertEquals(2, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Soft Lines Group", ((TextView) row.findViewById(R.id.rowTitle)).getText().toString());
        assertEquals("Silver", ((TextView) row.findViewById(R.id.rowSubtitle)).getText().toString());
        list.performItemClick(null, 0, 0);
        // Idling lets the fragment change started by the click run before the web view is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        assertEquals(SITE, shadowOf(webView).getLastLoadedUrl());
        assertEquals("Soft Lines Group", activity.getActionBar().getTitle());
        return activity;
    }

    /** Single pane: the website replaces the list; back brings the list and the title back. */
    @Test
    public void tapLoadsTheSponsorsWebsiteInPlaceOfTheList() {
        SponsorsActivity activity = tapFirstSponsor();
        // On a normal screen the web view's parent must be the list container.
        assertSame(activity.findViewById(R.id.list_container), activity.findViewById(R.id.webView).getParent());
        // Back must pop the web view and put the two-row list and the section title back.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ListView) activity.findViewById(R.id.listView)).getCount());
        assertEquals(activity.getString(R.string.SPONSORS_title), activity.getActionBar().getTitle());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void twoPaneLoadsTheWebsiteBesideTheList() {
        SponsorsActivity activity = tapFirstSponsor();
        // At sw600dp the web view goes into the detail container instead.
        assertSame(activity.findViewById(R.id.detail_container), activity.findViewById(R.id.webView).getParent());
    }
}
