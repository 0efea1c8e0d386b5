package re.touchwa.sofidel.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.TestServer;
import re.touchwa.sofidel.activity.NewsActivity;
import re.touchwa.sofidel.activity.NewsDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class NewsListFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.sync();
    }

    @After
    public void tearDown() throws Exception {
        TestServer.stop();
    }

    /** Opens News as the drawer does and waits until its refresh from the server has ended. */
    private static ListView openNews() throws Exception {
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class)).setup().get();
        final NewsListFragment fragment = (NewsListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.list_container);
        TestServer.idleUntil(() -> fragment.refreshNews.getStatus() == AsyncTask.Status.FINISHED);
        return (ListView) fragment.getView();
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** The server's news, one added to the data file included: featured first, then the newest. */
    @Test
    public void openingNewsListsTheServersNews() throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(TestServer.dataFile.toPath()), "UTF-8"));
        data.getJSONArray("press_releases").put(new JSONObject().put("id", "3").put("title", "Venue Announced")
                .put("description", "The venue is confirmed.").put("data_pubblicazione", 1770000000).put("featured", 0));
        Files.write(TestServer.dataFile.toPath(), data.toString().getBytes("UTF-8"));

        ListView list = openNews();
        assertEquals(3, list.getCount());
        assertEquals("Programme Published", text(list, 0, R.id.rowTitle));
        assertEquals("02 Mar 2026", text(list, 0, R.id.rowSubtitle));
        assertEquals("Venue Announced", text(list, 1, R.id.rowTitle));
        assertEquals("Registration Open", text(list, 2, R.id.rowTitle));
    }

    @Test
    public void serverDownKeepsTheStoredNews() throws Exception {
        openNews();
        TestServer.stop();
        ListView list = openNews();
        assertEquals(2, list.getCount());
        assertEquals("Registration Open", text(list, 1, R.id.rowTitle));
    }

    @Test
    public void tapOpensTheNewsDetail() throws Exception {
        openNews().performItemClick(null, 1, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        assertEquals("Registration for the summit is now open.",
                ((TextView) detail.findViewById(R.id.newsDescription)).getText().toString());
    }
}
