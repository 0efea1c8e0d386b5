/*
 * Checks the app's launch path: the launcher downloads the event from the test server and hands
 * over to the home screen, or it shows an error text when the download fails. No sync runs in
 * setUp, because the launcher performs it itself. Native graphics mode lets the home screen be
 * drawn into a real bitmap, which is saved as a PNG.
 */
package re.touchwa.sofidel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.TestServer;
import re.touchwa.sofidel.pojo.EventUpListObject;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() throws Exception {
        TestServer.stop();
    }

    /** The app's start: the launcher syncs the event and lands on home; writes target/screenshots/home.png. */
    @Test
    public void startLandsOnHomeWithTheEvent() throws Exception {
        final LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Waits until the launcher has started an activity; getNextStartedActivity returns null
        // until it has.
        Intent home = TestServer.idleUntil(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(launcher).getNextStartedActivity();
            }
        });
        assertEquals(EventUpActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // Built from the launcher's own intent, so the home screen starts with whatever the
        // launcher put in it.
        EventUpActivity activity = Robolectric.buildActivity(EventUpActivity.class, home).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Tissue Innovation Summit 2026", activity.getActionBar().getTitle());
        ListView list = (ListView) activity.findViewById(R.id.eventUpListView);
        assertEquals("Contacts", ((EventUpListObject) list.getItemAtPosition(0)).getSectionTitle());
        assertEquals(activity.getString(R.string.VENUES_title), ((EventUpListObject) list.getItemAtPosition(2)).getSectionTitle());

        View root = activity.getWindow().getDecorView();
        // Measures and lays out the window at exactly 1080 by 1920 pixels, so the drawing has a
        // fixed size that matches the bitmap below.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // ARGB_8888 uses four bytes per pixel, so this bitmap takes 1080 × 1920 × 4 = 8,294,400
        // bytes.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/home.png");
        // Creates the screenshots folder when it is missing, because FileOutputStream does not
        // create folders.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    @Test
    public void failedFirstDownloadShowsTheError() throws Exception {
        // Stopping the server first makes the launcher's first download fail.
        TestServer.stop();
        final LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TextView message = TestServer.idleUntil(new Callable<TextView>() {
            @Override
            public TextView call() {
                // The error is expected as the first child of the content view; until a TextView
                // sits there, the callable returns null.
                View content = launcher.findViewById(android.R.id.content);
                View child = ((android.view.ViewGroup) content).getChildAt(0);
                return child instanceof TextView ? (TextView) child : null;
            }
        });
        assertEquals(launcher.getString(R.string.downloadEventError), message.getText().toString());
        // The launcher stays open on the error instead of finishing.
        assertFalse(launcher.isFinishing());
    }
}
