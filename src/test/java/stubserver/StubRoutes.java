package stubserver;

import java.util.function.Function;

/** Test hook: a path made to fail answers 404 with an error body, so the app's reply has no parsed body. */
public class StubRoutes {

    /** Makes the path fail until the returned action restores it. */
    public static Runnable fail(String path) {
        synchronized (StubServer.class) {
            Function<StubServer.Req, Object> old = StubServer.ROUTES.put(path, r -> null);
            return () -> {
                synchronized (StubServer.class) {
                    StubServer.ROUTES.put(path, old);
                }
            };
        }
    }
}
