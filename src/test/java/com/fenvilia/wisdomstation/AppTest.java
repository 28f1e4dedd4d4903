package com.fenvilia.wisdomstation;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/** Base of the app's tests: the stub server runs in-process on a free port that the app points at. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startServer() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        StubServer.start(port);
        System.setProperty("wisdomstation.server", "http://127.0.0.1:" + port + "/");
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** Runs the main looper until the condition holds (server replies arrive on it). */
    protected static void waitFor(BooleanSupplier condition) {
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
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        assertTrue("not clickable: " + view, view.performClick());
        ShadowLooper.idleMainLooper();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
