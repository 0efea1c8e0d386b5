/*
 * Robolectric tests for the surveys screen against a started and synced test server, with public
 * static helpers for driving it. tapPoll opens the screen as the drawer does and clicks a poll
 * row. Since a click downloads the poll's counts, the tests wait through TestServer.idleUntil
 * before reading: detail waits until a SurveyDetailFragment sits in the given container and
 * returns its view, and snackbar searches the window's view tree through the recursive find until
 * a Snackbar appears. text and reply read the question, the total and the reply rows from the
 * detail view.
 */
package re.touchwa.sofidel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nispok.snackbar.Snackbar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.util.concurrent.Callable;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.TestServer;
import re.touchwa.sofidel.fragment.SurveyDetailFragment;
import re.touchwa.sofidel.fragment.SurveysListFragment;
import re.touchwa.sofidel.pojo.EventUpListObject;

@RunWith(RobolectricTestRunner.class)
public class SurveysActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.sync();
    }

    @After
    public void tearDown() throws Exception {
        TestServer.stop();
    }

    /** Opens the Surveys section as the drawer does and taps the poll row at position. */
    public static SurveysActivity tapPoll(int position) {
        SurveysActivity activity = Robolectric.buildActivity(SurveysActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SurveysActivity.class)).setup().get();
        // The list sits in a support ListFragment held by list_container.
        ListView list = ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.list_container)).getListView();
        // The position is also passed as the row id.
        list.performItemClick(null, position, position);
        return activity;
    }

    /** The detail shown in the container once the poll's download is over. */
    public static View detail(final Activity activity, final int container) throws Exception {
        return TestServer.idleUntil(new Callable<View>() {
            @Override
            public View call() {
                Fragment f = ((SurveysActivity) activity).getSupportFragmentManager().findFragmentById(container);
                // Null while the container still holds the list or nothing, so the wait goes on
                // until the detail has replaced it.
                return f instanceof SurveyDetailFragment ? f.getView() : null;
            }
        });
    }

    /** The text of the snackbar shown on the activity, once there is one. */
    public static String snackbar(final Activity activity) throws Exception {
        return TestServer.idleUntil(new Callable<String>() {
            @Override
            public String call() {
                Snackbar bar = find(activity.getWindow().getDecorView());
                // Null until a snackbar is shown, which keeps idleUntil waiting.
                return bar == null ? null : bar.getText().toString();
            }
        });
    }

    private static Snackbar find(View view) {
        // Depth-first search that returns the first Snackbar found, or null if the tree holds
        // none.
        if (view instanceof Snackbar) {
            return (Snackbar) view;
        }
        // A view that is not a ViewGroup fails the loop condition at once, so a leaf that is not a
        // Snackbar gives null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Snackbar bar = find(((ViewGroup) view).getChildAt(i));
            if (bar != null) {
                return bar;
            }
        }
        return null;
    }

    public static String text(View detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    public static String reply(View detail, int index) {
        // Each reply is a child of the RadioGroup, in the poll's order, with its count and share.
        return ((TextView) ((RadioGroup) detail.findViewById(R.id.surveyReplies)).getChildAt(index)).getText().toString();
    }

    @Test
    public void listsThePollsAndATapShowsTheServersCounts() throws Exception {
        SurveysActivity activity = tapPoll(0);
        ListView list = ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.list_container)).getListView();
        assertEquals("Opening Keynote", ((EventUpListObject) list.getItemAtPosition(0)).getSectionTitle());
        assertEquals("Next Edition", ((EventUpListObject) list.getItemAtPosition(1)).getSectionTitle());

        View detail = detail(activity, R.id.list_container);
        // On a normal screen the detail replaced the list with one back-stack entry.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("How did you like the opening keynote?", text(detail, R.id.surveyQuestion));
        // The total is 3 votes, so 2 votes give 66.67%, 1 gives 33.33% and 0 gives 0.0%.
        assertEquals("Very much: 2 votes (66.67%)", reply(detail, 0));
        assertEquals("Somewhat: 1 votes (33.33%)", reply(detail, 1));
        assertEquals("Not at all: 0 votes (0.0%)", reply(detail, 2));
        assertEquals("Total votes: 3", text(detail, R.id.surveyTotal));
    }

    @Test
    public void detailArrivingAfterTheScreenIsLeftIsStillShown() throws Exception {
        ActivityController<SurveysActivity> controller = Robolectric.buildActivity(SurveysActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SurveysActivity.class)).setup();
        ((ListFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.list_container)).getListView()
                .performItemClick(null, 0, 0);
        // The screen is paused, stopped and its state saved before the download ends, so the
        // detail must still be shown after state was saved.
        controller.pause().stop().saveInstanceState(new Bundle());
        assertEquals("How did you like the opening keynote?", text(detail(controller.get(), R.id.list_container), R.id.surveyQuestion));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void twoPaneShowsTheDetailBesideTheList() throws Exception {
        // At sw600dp row 1 opens the second poll beside the list.
        SurveysActivity activity = tapPoll(1);
        assertEquals("Would you come back next year?", text(detail(activity, R.id.detail_container), R.id.surveyQuestion));
        // The list fragment must stay in its own container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.list_container) instanceof SurveysListFragment);
    }

    @Test
    public void unknownPollShowsTheServersErrorAndNoDetail() throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(TestServer.dataFile.toPath()), "UTF-8"));
        // The second poll is removed after setUp's sync, so the list still shows it while the
        // server no longer knows it, and tapping row 1 gets the server's error.
        data.getJSONObject("event").getJSONArray("polls").remove(1);
        Files.write(TestServer.dataFile.toPath(), data.toString().getBytes("UTF-8"));

        SurveysActivity activity = tapPoll(1);
        assertEquals("Unknown poll.", snackbar(activity));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.list_container) instanceof SurveysListFragment);
        // No detail and no back-stack entry may be left after the error.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.detail_container));
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
