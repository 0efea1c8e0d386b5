/*
 * Robolectric tests drive the sessions screens against a test server that setUp starts and syncs
 * and tearDown stops: the session list, the category filter, favourites, the detail fields, the
 * PDF download, and the people and speaker screens. A test builds SessionsActivity, clicks a row
 * through tap, which returns the intent the click started, and hands that intent to open, which
 * checks its target class before building the next activity from it. list and favoritesTitle idle
 * the main looper before reading, so posted work has run before rows or menu titles are read. Row
 * text comes from the adapter, one freshly built view per position.
 */
package re.touchwa.sofidel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SessionsActivityTest {

    /**
     * Titles of the three sessions in the synced data, in the start-time order the list must show.
     */
    private static final String KEYNOTE = "Opening Keynote: Fibres of the Future";
    private static final String WATER = "Water and Energy in the Mill";
    private static final String WORKSHOP = "Recycled Fibre Workshop";

    @Before
    public void setUp() throws Exception {
        // Every test begins with a started and synced server, so a test that stops it does not
        // leave the next one without data.
        TestServer.start();
        TestServer.sync();
    }

    @After
    public void tearDown() throws Exception {
        // Also runs after tests that stopped the server themselves, such as the cut-off PDF test.
        TestServer.stop();
    }

    @Test
    public void listShowsTheCoursesInTimeOrderAndOpensOne() throws Exception {
        // setup() takes the activity through create, start and resume, so the list is built before
        // it is read.
        SessionsActivity sessions = Robolectric.buildActivity(SessionsActivity.class).setup().get();
        ListView list = list(sessions);
        assertEquals(names(KEYNOTE, WATER, WORKSHOP), texts(list, R.id.sessionRowName));
        // Keynotes comes first by name, so it has the first colour.
        View bar = list.getAdapter().getView(0, null, list).findViewById(R.id.sessionRowColor);
        assertEquals(sessions.getColor(R.color.bullet1), ((ColorDrawable) bar.getBackground()).getColor());
        // Position 1 is the second row, WATER, so the started intent must carry id 102.
        assertEquals("102", tap(sessions, 1).getStringExtra("id"));
    }

    @Test
    public void deselectingACategoryHidesItsCourses() throws Exception {
        SessionsActivity sessions = Robolectric.buildActivity(SessionsActivity.class).setup().get();
        shadowOf(sessions).clickMenuItem(R.id.sessionsCategories);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Idling lets the dialog's list fill before one of its items is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // By name: Keynotes, Sustainability, Workshops.
        shadowOf(dialog.getListView()).performItemClick(2);
        // Clicking index 2 unchecks the workshops category, so only the workshop row disappears.
        assertEquals(names(KEYNOTE, WATER), texts(list(sessions), R.id.sessionRowName));
    }

    @Test
    public void favouritingTwiceSetsThenClears() throws Exception {
        ActivityController<SessionsActivity> controller = Robolectric.buildActivity(SessionsActivity.class).setup();
        SessionsActivity sessions = controller.get();
        // Row 0 is the keynote, the session that gets favourited.
        SessionDetailActivity detail = open(tap(sessions, 0), SessionDetailActivity.class);
        TextView favorite = (TextView) child(detail, R.id.addToFavorites);

        favorite.performClick();
        assertEquals(detail.getString(R.string.SESSION_remove_from_favorite), favorite.getText().toString());
        // The sessions screen is paused and resumed instead of rebuilt, so it must pick up the
        // favourite changed in the detail screen on resume.
        controller.pause().resume();
        // The favourites filter stays on for the rest of the test, which is why clearing the star
        // later leaves an empty list.
        shadowOf(sessions).clickMenuItem(R.id.sessionsFavorites);
        assertEquals(names(KEYNOTE), texts(list(sessions), R.id.sessionRowName));
        // The menu title carries the number of favourites, here 1 after the first click.
        assertEquals("Favourites (1)", favoritesTitle(sessions));

        favorite.performClick();
        assertEquals(detail.getString(R.string.SESSION_add_to_favorite), favorite.getText().toString());
        controller.pause().resume();
        assertEquals(names(), texts(list(sessions), R.id.sessionRowName));
        assertEquals("Favourites (0)", favoritesTitle(sessions));
    }

    @Test
    public void detailShowsUtcTimesAndCategoryAndLocationNames() throws Exception {
        // A default zone five hours from UTC makes a wrong local-time conversion show 14:30
        // instead of 09:30; finally restores the zone so later tests see the original one.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
        try {
            SessionsActivity sessions = Robolectric.buildActivity(SessionsActivity.class).setup().get();
            // The row and the detail screen must show the same text for the same session.
            assertEquals("20 May 2026 - 09:30 - 10:30", texts(list(sessions), R.id.sessionRowTime).get(0));
            SessionDetailActivity detail = open(tap(sessions, 0), SessionDetailActivity.class);
            assertEquals("20 May 2026 - 09:30 - 10:30", text(detail, R.id.sessionTime));
            assertEquals("Keynotes", text(detail, R.id.sessionCategory));
            assertEquals("Main Hall", text(detail, R.id.sessionLocation));
            assertEquals(KEYNOTE, detail.getActionBar().getTitle());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void pdfRowShowsTheErrorWithTheServerDownThenDownloadsAndOpensTheViewer() throws Exception {
        final SessionDetailActivity detail = open(tap(Robolectric.buildActivity(SessionsActivity.class).setup().get(), 0),
                SessionDetailActivity.class);
        View pdf = child(detail, R.id.pdfButton);
        // With the server down, the click's download must fail and raise the error toast.
        TestServer.stop();
        pdf.performClick();
        // The toast does not exist right after the click, so this waits until one is there.
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download error"));

        // Restarting the server lets the same button retry the download, this time with success.
        TestServer.start();
        pdf.performClick();
        // The viewer is found by its fragment tag PDF once the download has ended.
        DialogFragment viewer = TestServer.idleUntil(new Callable<DialogFragment>() {
            @Override
            public DialogFragment call() {
                return (DialogFragment) detail.getFragmentManager().findFragmentByTag("PDF");
            }
        });
        // PdfRenderer cannot open files under Robolectric, so the pages themselves are not checked.
        assertTrue(viewer.getDialog().isShowing());
        assertEquals("program.pdf", shadowOf((AlertDialog) viewer.getDialog()).getTitle().toString());
        // A non-empty file under the cache's Sofidel folder shows the bytes were saved.
        assertTrue(new File(detail.getCacheDir(), "Sofidel/program.pdf").length() > 0);
    }

    @Test
    public void pdfCutOffMidwayLeavesNoFileBehind() throws Exception {
        SessionDetailActivity detail = open(tap(Robolectric.buildActivity(SessionsActivity.class).setup().get(), 0),
                SessionDetailActivity.class);
        TestServer.stop();
        // A bare socket takes the port of the eventServer address in place of the stopped test
        // server.
        try (final ServerSocket server = new ServerSocket(Uri.parse(detail.getString(R.string.eventServer)).getPort())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Only one connection is accepted, enough for the single download.
                    try (Socket socket = server.accept()) {
                        // The request is read once and its content is not checked.
                        socket.getInputStream().read(new byte[4096]);
                        // The chunk header 400 announces 0x400 = 1024 bytes, but only 16 bytes
                        // follow before the socket closes, so the body ends early.
                        socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                                + "400\r\n%PDF-1.4 cut off").getBytes(StandardCharsets.US_ASCII));
                    } catch (IOException ignored) {
                    }
                }
            }).start();
            child(detail, R.id.pdfButton).performClick();
            TestServer.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowToast.getTextOfLatestToast() != null;
                }
            });
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download error"));
        // After the cut-off the partial file must be gone from the cache.
        assertFalse(new File(detail.getCacheDir(), "Sofidel/program.pdf").exists());
    }

    @Test
    public void pdfDownloadAfterARotationShowsItsDialogOnTheNewScreen() throws Exception {
        Intent intent = tap(Robolectric.buildActivity(SessionsActivity.class).setup().get(), 0);
        // The detail activity gets its own controller so it can be recreated, as on a rotation.
        ActivityController<SessionDetailActivity> controller = Robolectric.buildActivity(SessionDetailActivity.class, intent).setup();
        controller.recreate();
        final SessionDetailActivity detail = controller.get();
        child(detail, R.id.pdfButton).performClick();
        // The dialog shown at the click must belong to the recreated activity, not to the one
        // recreate destroyed.
        assertSame(detail, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        // The PDF fragment must then appear in the new activity's fragment manager.
        TestServer.idleUntil(new Callable<Object>() {
            @Override
            public Object call() {
                return detail.getFragmentManager().findFragmentByTag("PDF");
            }
        });
    }

    @Test
    public void moderatorsSpeakersAndPresidentListsShowTheirPeople() throws Exception {
        SessionDetailActivity detail = open(tap(Robolectric.buildActivity(SessionsActivity.class).setup().get(), 0),
                SessionDetailActivity.class);
        // Each row opens its own list screen; people checks which screen it is and reads the names
        // on it.
        assertEquals(names("Marco Bianchi", "Anna Rossi"), people(detail, R.id.speakersContainer, SessionSpeakersActivity.class));
        assertEquals(names("Peter Novak"), people(detail, R.id.presidentContainer, SessionPresidentsActivity.class));
        assertEquals(names("Laura Verdi"), people(detail, R.id.moderatorsContainer, SessionModeratorsActivity.class));
    }

    @Test
    public void speakerOpensAndListsTheirSessions() throws Exception {
        SessionDetailActivity detail = open(tap(Robolectric.buildActivity(SessionsActivity.class).setup().get(), 0),
                SessionDetailActivity.class);
        // The speakers row is clicked through its content view, where the click listener sits.
        child(detail, R.id.speakersContainer).performClick();
        SessionSpeakersActivity speakers = open(shadowOf(detail).getNextStartedActivity(), SessionSpeakersActivity.class);
        SpeakerDetailActivity speaker = open(tap(speakers, 0), SpeakerDetailActivity.class);
        assertEquals("Marco Bianchi", text(speaker, R.id.speakerName));
        assertEquals("Process engineer.", text(speaker, R.id.speakerBio));

        speaker.findViewById(R.id.speakerSessions).performClick();
        SpeakerSessionsActivity sessions = open(shadowOf(speaker).getNextStartedActivity(), SpeakerSessionsActivity.class);
        // Only the keynote and the workshop list this speaker.
        assertEquals(names(KEYNOTE, WORKSHOP), texts(list(sessions), R.id.sessionRowName));
        // Position 1 of that list is the workshop, so its intent must carry id 103.
        assertEquals("103", tap(sessions, 1).getStringExtra("id"));
    }

    private static List<String> names(String... names) {
        return java.util.Arrays.asList(names);
    }

    /**
     * Fails when the intent targets another screen, then builds that screen from the same intent
     * so its extras reach it.
     */
    private static <T extends Activity> T open(Intent intent, Class<T> expected) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The list in list_container: a ListFragment's list or a plain ListView. */
    private static ListView list(Activity activity) {
        // Idling first lets a fragment's pending transaction add its list to the container.
        shadowOf(Looper.getMainLooper()).idle();
        View view = ((ViewGroup) activity.findViewById(R.id.list_container)).getChildAt(0);
        // The container's first child is either the ListView itself or a fragment root holding the
        // view with id android.R.id.list.
        return view instanceof ListView ? (ListView) view : (ListView) view.findViewById(android.R.id.list);
    }

    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        // getView with a null convertView builds a new row for each position, so rows off the
        // screen are read too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static Intent tap(Activity activity, int position) {
        shadowOf(list(activity)).performItemClick(position);
        // getNextStartedActivity hands over the oldest started intent not yet taken, so each tap
        // reads the intent its own click started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The row's content view, which holds the click listener set on a MaterialRippleLayout. */
    private static View child(Activity activity, int id) {
        return ((ViewGroup) activity.findViewById(id)).getChildAt(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> people(Activity detail, int row, Class<? extends Activity> screen) {
        // Opens the people screen for the row, then reads the speaker names listed there.
        child(detail, row).performClick();
        return texts(list(open(shadowOf(detail).getNextStartedActivity(), screen)), R.id.speakerRowName);
    }

    private static String favoritesTitle(Activity activity) {
        // Idles first so any pending menu update has run before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.sessionsFavorites).getTitle().toString();
    }
}
