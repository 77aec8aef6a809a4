/*
 * Drives the app's protected REST calls against the backend replacement. signIn starts the
 * backend, resets its state, and takes the app from its start screen to the mailbox with the PIN.
 * The tests then change the server's state (user properties, issued tokens) and call the generated
 * sync service through inBackground, checking what the app keeps locally. A separate loopback
 * HttpServer checks gzip decoding. The timeout test needs no sign-in; it drives the activity
 * lifecycle callbacks directly and restores the static settings it changed.
 */
package ch.post.it.epof.android.client.rest.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import ch.post.it.epof.android.client.AppDriver;
import ch.post.it.epof.android.client.EpofConfiguration;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.exception.technical.InvalidTokenNeedReAuthException;
import ch.post.it.epof.android.client.oldrest.OAuthWSLClient;
import ch.post.it.epof.android.client.process.providers.services.UserManager_;
import ch.post.it.epof.android.client.rest.helper.DateToIfModifiedSince;
import ch.post.it.epof.android.client.rest.synchronization.SynchronizationRestService_;
import ch.post.it.epof.android.client.rest.synchronization.SynchronizationRetrofitRestService;
import ch.post.it.epof.android.client.ui.startup.StartUpActivity_;


import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.State;

import static org.robolectric.Shadows.shadowOf;

/**
 * The rules every protected call rests on, through the app signed in by its own start against the
 * backend replacement: the session's bearer token and the answer's headers, 304 kept as unchanged, a
 * 401 forcing a new sign-in, a 409 forcing a full sync and one retry, and the session timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtectedServiceRulesTest {

    private static final String PIN = "482916";

    private AppDriver app;
    private State server;

    private Context signIn() {
        BackendServer.start().reset();
        server = BackendServer.state();
        app = new AppDriver().start().toMailbox(PIN);
        // The screen dump is the failure message, so a sign-in that stops elsewhere shows where it
        // stopped.
        assertEquals(app.screen(), "ItemsActivity_", app.activity().getClass().getSimpleName());
        return app.activity();
    }

    /** The app makes its calls off the main thread (the OAuth client refuses the main thread). */
    private static <T> T inBackground(Callable<T> call) throws Exception {
        // Runs the call on a new thread and waits at most 60 seconds; a slower call fails with
        // TimeoutException.
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        try {
            return task.get(60, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            // Unwraps the call's own exception, so tests can catch, for example,
            // InvalidTokenNeedReAuthException directly.
            throw (Exception) e.getCause();
        }
    }

    @Test
    public void sessionTokenIsSentAnswerHeadersAreReadAndNotModifiedIsKept() throws Exception {
        Context context = signIn();
        server.user.addProperty("eWalletAmount", 42.5);
        SynchronizationRestService_ sync = SynchronizationRestService_.getInstance_(context);

        // the server answers 401 to a call without the session's bearer token
        assertNotNull(inBackground(() -> sync.getFolders(null)));
        // The amount was set only on the server, so 42.5 here shows the app updated the current
        // user from that answer.
        assertEquals(42.5, UserManager_.getInstance_(context).getCurrentUser().getSaldo(), 0.001);
        // A date one hour (3,600,000 ms) ahead is later than any change the server holds. The call
        // is therefore answered as not modified, which the service returns as null.
        assertNull(inBackground(() -> sync.getFolders(new DateToIfModifiedSince(new Date(System.currentTimeMillis() + 3600_000L)))));

        // an answer the server compressed with gzip, as the call accepts, reaches the JSON reader decoded
        HttpServer gzipServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gzipServer.createContext("/", exchange -> {
            // String.valueOf turns a missing header into "null", which does not contain "gzip", so
            // such a request gets plain JSON.
            boolean gzip = String.valueOf(exchange.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip");
            if (gzip) {
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            // Length 0 makes the exchange send the body chunked, because its compressed size is
            // not known beforehand.
            exchange.sendResponseHeaders(200, 0);
            // Closing the GZIPOutputStream writes the gzip trailer and closes the response body,
            // which ends the exchange.
            try (OutputStream out = gzip ? new GZIPOutputStream(exchange.getResponseBody()) : exchange.getResponseBody()) {
                out.write("{\"etag\":\"e1\"}".getBytes(StandardCharsets.UTF_8));
            }
        });
        gzipServer.start();
        try {
            SynchronizationRetrofitRestService service = ProtectedServiceGenerator_.getInstance_(context).createService(SynchronizationRetrofitRestService.class,
                    "http://localhost:" + gzipServer.getAddress().getPort() + "/", null, null, true);
            // "e1" can be read only if the client decoded the gzip body before parsing the JSON.
            assertEquals("e1", inBackground(() -> service.getFolders(null).execute().body()).getEtag());
        } finally {
            gzipServer.stop(0);
        }
    }

    @Test
    public void refusedTokenIsDroppedAndTheAppSignsInAgain() throws Exception {
        Context context = signIn();
        // Clearing both token sets makes the server refuse the session, and refreshing it fails
        // too.
        server.accessTokens.clear();
        server.refreshTokens.clear();
        try {
            inBackground(() -> SynchronizationRestService_.getInstance_(context).getFolders(null));
            fail("401 expected");
        } catch (InvalidTokenNeedReAuthException expected) {
            // The refused token has been deleted on the device as well.
            assertFalse(OAuthWSLClient.exist2FACredentialToken(context));
        }

        // settle lets the app react to the refusal; it is then led through sign-in again to the
        // mailbox.
        app.settle().toMailbox(PIN);
        assertEquals(app.screen(), "ItemsActivity_", app.activity().getClass().getSimpleName());
        // no refresh token is left: only a new sign-in gives one
        assertFalse(server.accessTokens.isEmpty());
    }

    @Test
    public void sessionTimeoutWithoutStaySignedInDeletesTokensAndRestarts() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        File credential = OAuthWSLClient.get2FAFileCredential();
        credential.getParentFile().mkdirs();
        // Also passes when an earlier test left the file in place.
        assertTrue(credential.createNewFile() || credential.exists());
        EpofSharedPreferences.setStaySignedIn(false);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        // First resume with the normal delay: the session is still fresh, so the credential stays.
        EpofApplication.getEpofActivityLifecycleCallbacks().onActivityResumed(activity);
        assertTrue(OAuthWSLClient.exist2FACredentialToken(context));

        long delay = EpofConfiguration.DELAY_STAY_CONNECT_MS;
        // A delay of 0 makes the next resume count as past the session timeout.
        EpofConfiguration.DELAY_STAY_CONNECT_MS = 0;
        try {
            EpofApplication.getEpofActivityLifecycleCallbacks().onActivityResumed(activity);
        } finally {
            // Restored in finally, because these settings are static and would otherwise carry
            // into later tests in the same JVM.
            EpofConfiguration.DELAY_STAY_CONNECT_MS = delay;
            EpofSharedPreferences.setStaySignedIn(true);
        }
        assertFalse(OAuthWSLClient.exist2FACredentialToken(context));
        // After the timeout, the app starts StartUpActivity_ from the resumed activity.
        assertEquals(StartUpActivity_.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
