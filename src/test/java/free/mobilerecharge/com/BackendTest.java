/*
 * Gives every backend test a fresh app state and its own BackendServer. The @Before method resets
 * the static singletons, starts the server on a free port, and routes the app's HTTP through it.
 * The @After method stops the server and resets the singletons again. waitFor and call let tests
 * run an asynchronous request to completion by pumping Robolectric's main looper, while the
 * request's own threads do the work.
 */
package free.mobilerecharge.com;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import free.mobilerecharge.com.Utils.AppPreferences;
import free.mobilerecharge.com.Utils.AppUtils;
import free.mobilerecharge.com.controller.OfflineInfoManager;
import free.mobilerecharge.com.events.EventBus;
import free.mobilerecharge.com.model.LoginResponse;
import free.mobilerecharge.com.model.ResponsePayload;
import free.mobilerecharge.com.model.StatusResponse;
import free.mobilerecharge.com.scheduler.ApiError;
import free.mobilerecharge.com.scheduler.BaseRequest.RechargeCallback;
import stubserver.BackendServer;

/**
 * Base of the tests that reach the backend: a fresh stand-in server for each test, which the app
 * reaches as its HTTP proxy with its protocol preference set to http.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        freshSingletons();
        // Port 0 lets the server choose any free port, which getPort then reports for the proxy
        // setting.
        server = BackendServer.start(0);
        // These are the standard Java networking properties for http: URLs. Setting the app's
        // protocol to http below is needed because https requests read separate proxy properties
        // and would miss the server.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setProtocol("http");
    }

    @After
    public void stopBackend() throws Exception {
        server.stop();
        freshSingletons();
    }

    /**
     * The app's process-wide singletons outlive a test in Robolectric's shared class loader: each
     * test (and the next application's onCreate) starts with preferences of its own application (the
     * application's field too), no cached user info, no listeners left on the event bus and no open
     * dialog.
     */
    private static void freshSingletons() throws Exception {
        // Reflection nulls the private static instance fields, so the next getInstance call
        // creates a new object instead of reusing one from an earlier test.
        Field preferences = AppPreferences.class.getDeclaredField("instance");
        preferences.setAccessible(true);
        preferences.set(null, null);
        Field bus = EventBus.class.getDeclaredField("instance");
        bus.setAccessible(true);
        bus.set(null, null);
        // This must come after the AppPreferences reset: getInstance here builds the new instance
        // against the current application, and the application's own field is pointed at that same
        // instance.
        RewardApplication.getInstance().settings = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        OfflineInfoManager.getInstance().setInfo(new LoginResponse());
        AppUtils.activeDialog = null;
    }

    /** Runs the main looper until the condition holds, while requests run on their own threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // The 15 second deadline turns a reply that never arrives into a failed assertion rather
        // than a hung test.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Idling the main looper runs callbacks posted there, and the 10 ms sleep leaves time
            // for request threads. The final idle after the loop flushes anything posted just as
            // the condition turned true.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs one ApiClient call and waits for its reply (a failed call fails the test). */
    protected static StatusResponse call(Consumer<RechargeCallback> request) {
        // result holds either the ResponsePayload or the ApiError, and it is non-null only once a
        // reply of either kind has arrived. An AtomicReference keeps the value visible to the test
        // thread whichever thread delivered it.
        AtomicReference<Object> result = new AtomicReference<>();
        request.accept(new RechargeCallback() {
            @Override
            public void onRequestStarted() {
            }

            @Override
            public void onResponse(ResponsePayload response, int requestId) {
                result.set(response);
            }

            @Override
            public void onError(ApiError error) {
                result.set(error);
            }
        });
        waitFor(() -> result.get() != null);
        if (result.get() instanceof ApiError) {
            throw new AssertionError("request failed: " + ((ApiError) result.get()).getMessage());
        }
        // The cast assumes every successful reply is a StatusResponse. Callers cast further to
        // LoginResponse or TextValue when they need those fields.
        return (StatusResponse) result.get();
    }
}
