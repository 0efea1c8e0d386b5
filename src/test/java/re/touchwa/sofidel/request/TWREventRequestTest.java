package re.touchwa.sofidel.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import io.realm.Realm;
import re.touchwa.sofidel.R;
import re.touchwa.sofidel.TestServer;
import re.touchwa.sofidel.datasource.CoursesDataSource;
import re.touchwa.sofidel.datasource.InfosDataSource;
import re.touchwa.sofidel.model.Category;
import re.touchwa.sofidel.model.Course;
import re.touchwa.sofidel.util.GetDataFromDatabase;
import re.touchwa.sofidel.util.eventSQLiteHelper;

/** The event sync: the first full download, then the update path with deletions. */
@RunWith(RobolectricTestRunner.class)
public class TWREventRequestTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() throws Exception {
        TestServer.stop();
    }

    /** The first column of the first row, or null when there is none. */
    private String value(String sql, String... args) {
        SQLiteDatabase db = new eventSQLiteHelper(context).getReadableDatabase();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private Course course(String id) {
        CoursesDataSource courses = new CoursesDataSource(context);
        courses.open();
        Course course = courses.getCourseById(id);
        courses.close();
        return course;
    }

    private int infoCount() {
        InfosDataSource infos = new InfosDataSource(context);
        infos.open();
        int count = infos.getAllInfos().size();
        infos.close();
        return count;
    }

    @Test
    public void firstSyncStoresEverySection() throws Exception {
        assertEquals("Tissue Innovation Summit 2026", TestServer.sync().getName());

        Course course = course("101");
        assertEquals("Opening Keynote: Fibres of the Future", course.getName());
        assertEquals("Keynotes", course.getCatname());
        assertEquals("Main Hall", course.getLocationname());
        assertEquals("201,202", course.getSpeakers());
        assertEquals("N", course.getFavorites());
        assertEquals("Rossi", value("select surname from Speakers where ID = ?", "201"));
        assertEquals("hotel", value("select category from Venues where ID = ?", "501"));
        assertEquals("Paper Mill Co", value("select name from Exhibitor where ID = ?", "601"));
        assertEquals("A. Rossi,B. Bianchi", value("select authors from Posters where ID = ?", "701"));
        assertEquals("1", value("select level from Sponsors where ID = ?", "801"));
        assertEquals("911@912@913", value("select replies_id from Polls where ID = ?", "901"));
        assertEquals("3", value("select count(*) from Replies where ID in ('911', '912', '913')"));

        ArrayList<Category> categories = GetDataFromDatabase.getInstance(context).getCategoryList();
        int[] bullets = {R.color.bullet1, R.color.bullet2, R.color.bullet3};
        String[] names = {"Keynotes", "Sustainability", "Workshops"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], categories.get(i).getName());
            assertEquals(String.valueOf(context.getResources().getColor(bullets[i])), value("select color from Categories where name = ?", names[i]));
        }
        assertEquals(15, infoCount());
    }

    @Test
    public void laterStartUpdatesDeletesAndKeepsTheUsersChoices() throws Exception {
        TestServer.sync();
        CoursesDataSource courses = new CoursesDataSource(context);
        courses.open();
        courses.setFavoriteById("101", true);
        courses.close();
        GetDataFromDatabase data = GetDataFromDatabase.getInstance(context);
        data.setCategorySelection(data.getCategoryList().get(2), "N");

        JSONObject file = new JSONObject(new String(Files.readAllBytes(TestServer.dataFile.toPath()), StandardCharsets.UTF_8));
        JSONObject event = file.getJSONObject("event");
        event.put("updated_at", event.getLong("updated_at") + 3600);
        JSONArray venues = event.getJSONArray("venues");
        venues.getJSONObject(0).put("name", "Hotel Bellavista Riverside");
        venues.remove(1);
        JSONArray infos = event.getJSONArray("infos");
        for (int i = 0; i < infos.length(); i++) {
            if (infos.getJSONObject(i).getInt("id") == 60) {
                infos.remove(i);
            }
        }
        file.getJSONObject("deletions").put("deleted_venues", new JSONArray().put("502")).put("deleted_infos", new JSONArray().put(60));
        Thread.sleep(1100);
        Files.write(TestServer.dataFile.toPath(), file.toString().getBytes(StandardCharsets.UTF_8));

        // A new start reads the stored infos back from the files folder.
        Realm.init(context);
        TestServer.sync();

        assertEquals("Hotel Bellavista Riverside", value("select name from Venues where ID = ?", "501"));
        assertEquals("Scientific committee: A. Rossi, L. Verdi.", value("select scientific from Event"));
        assertNull(value("select name from Venues where ID = ?", "502"));
        assertEquals(14, infoCount());
        assertEquals("S", course("101").getFavorites());
        assertEquals("N", value("select selected from Categories where name = ?", "Workshops"));
    }

    @Test
    public void firstSyncWithTheServerDownReturnsNull() throws Exception {
        TestServer.stop();
        assertNull(TestServer.sync());
        assertNull(value("select name from Event"));
    }
}
