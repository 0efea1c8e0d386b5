/*
 * Test support for tests that run the app against a local stub server. start clears the app's
 * static singletons and copies stubs/event.json to a temporary file. It then launches
 * stubs/server.py on the port taken from R.string.eventServer, serving that copy, and waits until
 * the port accepts connections. stop ends the process. A test must call start before sync or any
 * other call that reaches the server. inBackground runs the blocking app call on its own thread
 * while idleUntil pumps the Robolectric main looper. That way, results the app posts to the main
 * thread are delivered while the test thread waits.
 */
package re.touchwa.sofidel;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import re.touchwa.sofidel.model.Event;
import re.touchwa.sofidel.request.TWREventRequest;

/**
 * Starts stubs/server.py on the port of R.string.eventServer with a copy of stubs/event.json that
 * a test may edit, and clears the app's singletons, which outlive a test.
 */
public final class TestServer {

    /**
     * Public so a test can rewrite the data the server was started with.
     */
    public static File dataFile;
    private static Process process;

    private TestServer() {
    }

    public static void start() throws Exception {
        // Done before anything else, so every app object the test creates builds fresh state
        // instead of reusing the previous test's.
        resetSingletons();
        dataFile = File.createTempFile("event", ".json");
        dataFile.deleteOnExit();
        Files.copy(new File("stubs/event.json").toPath(), dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Taken from the app's own server address, so the app and the stub agree on the port.
        int port = port();
        // Output goes to DISCARD, so no pipe exists for the child to fill and block on.
        process = new ProcessBuilder("python3", "stubs/server.py", String.valueOf(port), dataFile.getPath())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Up to 100 attempts 50 ms apart, about 5 s. A refused connection throws and is retried; a
        // successful one is closed at once by try-with-resources and start returns.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception notYet) {
                Thread.sleep(50);
            }
        }
        throw new IllegalStateException("stubs/server.py did not start");
    }

    public static void stop() throws Exception {
        // The null check makes stop a no-op when start never ran or stop was already called.
        if (process != null) {
            process.destroy();
            // Waiting for the exit keeps the next start from racing the old process for the same
            // port.
            process.waitFor();
            process = null;
        }
    }

    /** The app's event sync (TWREventRequest.getEvent), run off the main thread as the launcher does. */
    public static Event sync() throws Exception {
        return inBackground(new Callable<Event>() {
            @Override
            public Event call() {
                return TWREventRequest.getInstance(RuntimeEnvironment.getApplication()).getEvent();
            }
        });
    }

    /** Runs the main looper until the result is non-null (at most 20 s) and returns it. */
    public static <T> T idleUntil(Callable<T> result) throws Exception {
        // 2000 rounds of 10 ms give the 20 s limit, plus the time spent idling.
        for (int i = 0; i < 2000; i++) {
            // Runs every task queued on the main looper, such as responses the app posts back to
            // the main thread, before the result is checked.
            shadowOf(Looper.getMainLooper()).idle();
            T value = result.call();
            // Boolean.FALSE also counts as not ready, so a Callable<Boolean> condition can be
            // polled until it turns true.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Runs a blocking app call off the main thread, as the app does, and returns its result. */
    public static <T> T inBackground(final Callable<T> call) throws Exception {
        // One-slot holder that the worker thread fills and the test thread polls.
        final Object[] box = new Object[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    box[0] = call.call();
                } catch (Exception e) {
                    // The exception is stored instead of lost, so it is rethrown on the test
                    // thread at 1311.
                    box[0] = e;
                }
                // A null result is replaced by the box itself as a marker. idleUntil waits only
                // for a non-null value, so without the marker a call returning null would time
                // out.
                if (box[0] == null) {
                    box[0] = box;
                }
            }
        });
        thread.start();
        idleUntil(new Callable<Object>() {
            @Override
            public Object call() {
                return box[0];
            }
        });
        if (box[0] instanceof Exception) {
            throw (Exception) box[0];
        }
        @SuppressWarnings("unchecked")
        T value = box[0] == box ? null : (T) box[0];
        return value;
    }

    private static int port() {
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.eventServer)).getPort();
    }

    /**
     * Sets every static, non-final, non-primitive field of the listed classes to null, so their
     * getInstance methods build new objects. Finals are skipped because they are constants;
     * primitives are skipped because set(null, null) on them throws. A wrong class name fails the
     * whole start with ClassNotFoundException.
     */
    private static void resetSingletons() throws Exception {
        String[] names = {"request.TWREventRequest", "request.TWRPollRequest", "request.TWRNewsRequest",
                "request.TWRPostRequest", "request.TWRLoginRequest", "request.TWRRequestQueue", "util.Router",
                "util.SessionManager", "util.GetDataFromDatabase", "util.Utils"};
        for (String name : names) {
            for (Field field : Class.forName("re.touchwa.sofidel." + name).getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Destroying a loader that is already set up lets the app initialise ImageLoader again for
        // the new test application.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }
}
