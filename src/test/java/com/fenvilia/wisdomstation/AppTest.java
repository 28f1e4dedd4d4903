/*
 * Robolectric base class for the app's tests. Before each test it starts the in-process stub
 * server on a free local port and points the app at it through the wisdomstation.server system
 * property, and it stops the server after each test. waitFor runs the main looper until a
 * condition holds. follow checks and launches the activity another one started, and click, type
 * and text act on views by id. failing makes the given server paths return an error one at a time
 * and checks the network-error toast and the closed dialog for each.
 */
package com.fenvilia.wisdomstation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import stubserver.StubRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the stub server runs in-process on a free port that the app points at. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startServer() throws Exception {
        int port;
        // Binding to port 0 lets the OS pick a free port. The socket is closed straight away so
        // the stub server can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        StubServer.start(port);
        // Set again in every test because each test gets a new port.
        System.setProperty("wisdomstation.server", "http://127.0.0.1:" + port + "/");
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** Runs the main looper until the condition holds (server replies arrive on it). */
    protected static void waitFor(BooleanSupplier condition) {
        // 500 rounds of about 10 ms each give a limit of roughly 5 s.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checks once more after the last round, so a condition that never held fails with "timed
        // out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Opens the screen that `from` started last, after checking its class. */
    protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // peek leaves the intent queued, so getNextStartedActivity on the next line takes the same
        // one.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return show(cls, next);
    }

    protected static <T extends Activity> T show(Class<T> cls, Intent intent) {
        // setup runs create, start, post-create and resume, so the views are ready for clicks.
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        // performClick returns false when no click listener ran, so the assertion fails for a view
        // without one.
        assertTrue("not clickable: " + view, view.performClick());
        // Runs the tasks the click posted to the main looper before the caller checks anything.
        ShadowLooper.idleMainLooper();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Each path in turn answers an error status while the action runs: the net-error toast shows, the dialog closes. */
    protected static void failing(Runnable action, String... paths) {
        for (String path : paths) {
            // The returned Runnable restores the normal route and is run before the next path is
            // tried.
            Runnable restore = StubRoutes.fail(path);
            // Clearing earlier toasts keeps an older toast with the same text from satisfying the
            // wait.
            ShadowToast.reset();
            action.run();
            waitForToast("网络连接失败，请稍后重试");
            // The most recent dialog must be closed once the error toast has appeared.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            restore.run();
        }
    }
}
