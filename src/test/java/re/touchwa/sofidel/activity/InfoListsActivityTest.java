/*
 * Checks the Gallery, Question and Wall sections through one helper. The helper builds the
 * section, compares its rows with the expected titles in order, and opens the first row. Credits
 * is checked on its own, through the HTML loaded into its WebView. The event is synced before each
 * test, so every list reads the same data.
 */
package re.touchwa.sofidel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.TestServer;
import re.touchwa.sofidel.pojo.EventUpListObject;

/** Gallery, Question, Wall and Credits sections. */
@RunWith(RobolectricTestRunner.class)
public class InfoListsActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.sync();
    }

    @After
    public void tearDown() throws Exception {
        TestServer.stop();
    }

    /** Lists the section's infos in their order and opens the first in InfoDetailActivity. */
    private void assertListsAndOpens(Class<? extends TWRMainActivity> section, int firstId, String... titles) {
        TWRMainActivity activity = Robolectric.buildActivity(section).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.eventUpListView);
        // The count is compared first, so an extra or a missing row fails even when the listed
        // titles match.
        assertEquals(titles.length, list.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((EventUpListObject) list.getItemAtPosition(i)).getSectionTitle());
        }
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(firstId, detail.getIntExtra(InfoDetailActivity.INFO_ITEM, 0));
        // The detail intent also carries the section class as a serializable extra under
        // ACTIVE_CLASS, so the section that opened the detail travels with it.
        assertEquals(section, detail.getSerializableExtra("ACTIVE_CLASS"));
    }

    @Test
    public void galleryListsItsInfos() {
        // The number passed to the helper is the info id of the first row in the synced data; for
        // Gallery it is 33.
        assertListsAndOpens(GalleryActivity.class, 33, "Workshops", "Mill Tour", "Gala Dinner", "Exhibition Floor", "Opening Night");
    }

    @Test
    public void questionListsItsInfos() {
        assertListsAndOpens(QuestionActivity.class, 49, "Frequent Questions", "Ask the Speakers", "Ask the Organisers");
    }

    @Test
    public void wallListsItsInfos() {
        assertListsAndOpens(WallActivity.class, 25, "Wall Prizes", "Wall Moderation", "Wall Rules");
    }

    @Test
    public void creditsShowTheEventCredits() {
        CreditsActivity activity = Robolectric.buildActivity(CreditsActivity.class).setup().get();
        // The credits text is loaded as HTML data, so the last loadDataWithBaseURL call holds it.
        String html = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Organised by the Summit Events Office."));
    }
}
