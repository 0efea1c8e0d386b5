/*
 * Checks the wall of posts for a logged-in attendee: page loading, likes, sending, and the
 * server's error for an empty post. setUp logs in through the login request, builds PostsActivity
 * and waits for the first ten posts. Rows are read after an explicit layout of the whole window,
 * because a ListView creates row views only when it is laid out. Scrolling to the last row and
 * then laying out is how the paging tests reach the second page.
 */
package re.touchwa.sofidel.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nispok.snackbar.Snackbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.TestServer;
import re.touchwa.sofidel.model.Post;
import re.touchwa.sofidel.request.TWRLoginRequest;

@RunWith(RobolectricTestRunner.class)
public class PostsActivityTest {

    PostsActivity activity;
    /**
     * Looked up once; adapter changes show through it, so countIs and row() reread it.
     */
    ListView list;

    /** Giulia is logged in; the drawer's Posts row opens the wall, which loads page 1. */
    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // The login is done before the wall is built, so the wall finds a session instead of
        // starting LoginActivity.
        TestServer.inBackground(new Callable<Object>() {
            @Override
            public Object call() {
                return TWRLoginRequest.getInstance(RuntimeEnvironment.getApplication()).doLogin("giulia@example.com", "summit1");
            }
        });
        activity = Robolectric.buildActivity(PostsActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.postsList);
        countIs(10);
    }

    @After
    public void tearDown() throws Exception {
        TestServer.stop();
    }

    /**
     * The "it" qualifier runs the test in Italian, so the relative time of a post just made reads
     * in Italian.
     */
    @Test
    @Config(qualifiers = "it")
    public void wallShowsPageOneLocalizedAndLoadsPageTwoAtTheEnd() throws Exception {
        View row = row(0);
        assertEquals("Giulia Neri", text(row, R.id.postAuthor));
        assertEquals("Hello everyone!", text(row, R.id.postContent));
        assertEquals("meno di un minuto fa", text(row, R.id.postTimeAgo));

        // Position 9 is the last of page one's ten rows. Laying out there brings the second page,
        // whose two posts make 12 rows.
        list.setSelection(9);
        layout();
        countIs(12);
        assertEquals("Registered! See you in Lucca.", ((Post) list.getItemAtPosition(11)).getContent());
    }

    @Test
    public void likeRaisesThePostsCount() throws Exception {
        // Row 2 starts with two likes in the synced data.
        final Button like = (Button) row(2).findViewById(R.id.postLike);
        assertEquals("Like (2)", like.getText().toString());
        like.performClick();
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits on the model rather than the button, because the row is redrawn only on
                // the next layout.
                return ((Post) list.getItemAtPosition(2)).getLikes() == 3;
            }
        });
        // row() lays out again, so the button now shows the new count.
        assertEquals("Like (3)", ((Button) row(2).findViewById(R.id.postLike)).getText().toString());
    }

    @Test
    public void newPostAppearsFirstAfterSending() throws Exception {
        send("Lunch at the terrace.");
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Lunch at the terrace.".equals(((Post) list.getItemAtPosition(0)).getContent());
            }
        });
        // After the send succeeds, the input field is cleared.
        assertEquals("", ((EditText) activity.findViewById(R.id.postText)).getText().toString());
    }

    @Test
    public void emptyPostShowsTheServerMessageAndAddsNothing() throws Exception {
        // Two spaces count as empty, and the server rejects the post with its own message.
        send("  ");
        Snackbar snackbar = TestServer.idleUntil(new Callable<Snackbar>() {
            @Override
            public Snackbar call() {
                return LoginActivityTest.snackbar(activity);
            }
        });
        assertEquals("The post is empty.", snackbar.getText().toString());
        // The first post is still the old one, so nothing was added.
        assertEquals("Hello everyone!", ((Post) list.getItemAtPosition(0)).getContent());
    }

    @Test
    public void wallStillLoadsItsNextPageAfterTheSessionEnded() throws Exception {
        // A failed login ends the session while the wall is open.
        TestServer.inBackground(new Callable<Object>() {
            @Override
            public Object call() {
                return TWRLoginRequest.getInstance(RuntimeEnvironment.getApplication()).doLogin("giulia@example.com", "wrong");
            }
        });
        // The second page still loads after the session ended, reaching 12 rows as in the
        // logged-in case.
        list.setSelection(9);
        layout();
        countIs(12);
    }

    /**
     * Fills the text box and taps send; callers wait for the server's effect.
     */
    private void send(String text) {
        ((EditText) activity.findViewById(R.id.postText)).setText(text);
        activity.findViewById(R.id.postSend).performClick();
    }

    /**
     * Waits until the list holds exactly count rows; more or fewer rows keep the condition false.
     */
    private void countIs(final int count) throws Exception {
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == count;
            }
        });
    }

    private View row(int position) {
        layout();
        // Children exist only for visible rows, so the position is shifted by the first visible
        // one: with row 3 first on screen, position 5 is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private void layout() {
        View root = activity.getWindow().getDecorView();
        // An exact window of 320 by 470 pixels, so the same rows are on screen on every run.
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
