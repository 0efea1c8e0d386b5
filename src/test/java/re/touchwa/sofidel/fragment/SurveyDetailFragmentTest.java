package re.touchwa.sofidel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static re.touchwa.sofidel.activity.SurveysActivityTest.detail;
import static re.touchwa.sofidel.activity.SurveysActivityTest.reply;
import static re.touchwa.sofidel.activity.SurveysActivityTest.snackbar;
import static re.touchwa.sofidel.activity.SurveysActivityTest.tapPoll;
import static re.touchwa.sofidel.activity.SurveysActivityTest.text;

import android.view.View;
import android.widget.RadioGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.TestServer;
import re.touchwa.sofidel.activity.SurveysActivity;

@RunWith(RobolectricTestRunner.class)
public class SurveyDetailFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.sync();
    }

    @After
    public void tearDown() throws Exception {
        TestServer.stop();
    }

    /** Chooses the reply at index and taps send. */
    private static void vote(View detail, int index) {
        ((RadioGroup) detail.findViewById(R.id.surveyReplies)).getChildAt(index).performClick();
        detail.findViewById(R.id.surveySend).performClick();
    }

    @Test
    public void voteRaisesTheCountsAndMarksThePollVoted() throws Exception {
        SurveysActivity activity = tapPoll(0);
        View detail = detail(activity, R.id.list_container);
        assertFalse(detail.findViewById(R.id.surveySend).isEnabled());
        vote(detail, 1);

        assertEquals("Thank you for voting.", snackbar(activity));
        assertEquals("Very much: 2 votes (50.0%)", reply(detail, 0));
        assertEquals("Somewhat: 2 votes (50.0%)", reply(detail, 1));
        assertEquals("Total votes: 4", text(detail, R.id.surveyTotal));
        assertEquals(View.GONE, detail.findViewById(R.id.surveySend).getVisibility());
        assertFalse(((RadioGroup) detail.findViewById(R.id.surveyReplies)).getChildAt(0).isEnabled());

        // Opened again, the refreshed poll keeps its voted state.
        View again = detail(tapPoll(0), R.id.list_container);
        assertEquals("Somewhat: 2 votes (50.0%)", reply(again, 1));
        assertEquals(View.GONE, again.findViewById(R.id.surveySend).getVisibility());
    }

    @Test
    public void secondVoteFromTheSameInstallShowsTheServersErrorAndChangesNothing() throws Exception {
        SurveysActivity first = tapPoll(1);
        View firstDetail = detail(first, R.id.list_container);
        SurveysActivity second = tapPoll(1);
        View secondDetail = detail(second, R.id.list_container);

        vote(firstDetail, 0);
        assertEquals("Thank you for voting.", snackbar(first));
        vote(secondDetail, 1);
        assertEquals("You have already voted in this poll.", snackbar(second));
        assertEquals("No: 0 votes (0.0%)", reply(secondDetail, 1));
        assertTrue(secondDetail.findViewById(R.id.surveySend).isEnabled());

        View again = detail(tapPoll(1), R.id.list_container);
        assertEquals("Yes: 1 votes (100.0%)", reply(again, 0));
        assertEquals("No: 0 votes (0.0%)", reply(again, 1));
        assertEquals("Total votes: 1", text(again, R.id.surveyTotal));
    }
}
