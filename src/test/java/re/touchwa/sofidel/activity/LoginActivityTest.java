/*
 * Checks logging in from the wall. With no session, building PostsActivity starts LoginActivity,
 * and that intent is kept for the tests. logIn fills the form of a LoginActivity built from that
 * intent and taps the button, leaving each test to wait for the outcome. A wrong password must
 * leave a snackbar with the server's text and no session. A right one must store the attendee,
 * finish with RESULT_OK, and let the wall load its first page once the result is handed back. The
 * snackbar helper is also used by PostsActivityTest.
 */
package re.touchwa.sofidel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.nispok.snackbar.Snackbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.TestServer;
import re.touchwa.sofidel.model.Attendee;
import re.touchwa.sofidel.util.Constants;
import re.touchwa.sofidel.util.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The wall opened in setUp; it receives the login result in the success test.
     */
    PostsActivity posts;
    /**
     * The intent that PostsActivity started for the login, reused both to build LoginActivity and
     * to match the result.
     */
    Intent login;

    /** The drawer's Posts row with nobody logged in: the wall asks for the login first. */
    @Before
    public void setUp() throws Exception {
        TestServer.start();
        posts = Robolectric.buildActivity(PostsActivity.class).setup().get();
        // The wall starts the login as soon as it is built, because no attendee session exists
        // yet.
        login = shadowOf(posts).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @After
    public void tearDown() throws Exception {
        TestServer.stop();
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndNoSession() throws Exception {
        // The password differs from the one the success test uses, so the server refuses it.
        final LoginActivity activity = logIn("giulia@example.com", "summit2");
        Snackbar snackbar = TestServer.idleUntil(new Callable<Snackbar>() {
            @Override
            public Snackbar call() {
                return snackbar(activity);
            }
        });
        assertEquals("Wrong e-mail or password.", snackbar.getText().toString());
        // On failure the login screen stays open.
        assertFalse(activity.isFinishing());
        assertFalse(SessionManager.getInstance(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    @Test
    public void rightPasswordStoresTheAttendeeAndOpensTheWall() throws Exception {
        final LoginActivity activity = logIn("giulia@example.com", "summit1");
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // Read from the shadow after finishing; this is the result code handed back to the wall
        // below.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Attendee attendee = SessionManager.getInstance(RuntimeEnvironment.getApplication()).getLoginSession();
        assertEquals(1, attendee.getId());
        assertEquals("Neri", attendee.getSurname());
        assertEquals("D-0001", attendee.getDigits_id());
        // The password is not kept on the device.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(Constants.ATTENDEE, Context.MODE_PRIVATE)
                .contains(Constants.ATTENDEE_PASSWORD));

        // Delivers the result to the wall as if the login screen had returned; the intent must be
        // the one the wall started.
        shadowOf(posts).receiveResult(login, Activity.RESULT_OK, null);
        final ListView list = (ListView) posts.findViewById(R.id.postsList);
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Ten rows is the wall's first page, which PostsActivityTest's setUp also expects.
                return list.getCount() == 10;
            }
        });
    }

    private LoginActivity logIn(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) activity.findViewById(R.id.loginEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.loginPassword)).setText(password);
        // The request completes after this returns, so callers wait for its effect.
        activity.findViewById(R.id.loginButton).performClick();
        return activity;
    }

    /**
     * Scans only the direct children of the content view and returns the first Snackbar, or null
     * while none is attached.
     */
    static Snackbar snackbar(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof Snackbar) {
                return (Snackbar) content.getChildAt(i);
            }
        }
        return null;
    }
}
