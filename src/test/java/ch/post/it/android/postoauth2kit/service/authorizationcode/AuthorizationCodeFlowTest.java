/*
 * Runs the kit's authorization-code flow end to end against an in-process HTTP server on the
 * loopback address. The /authorize endpoint answers with a redirect carrying a fresh code and the
 * request's state. The /token endpoint exchanges a code or a refresh token for a new token pair.
 * Each test builds the authorization URL through the service, feeds the redirect to the
 * management's autorizationCodeEnd and reads the listener's outcome from a shared event queue.
 * Codes and refresh tokens are single use, and tokenCalls counts every request to /token, so a
 * test can prove whether the kit contacted the server.
 */
package ch.post.it.android.postoauth2kit.service.authorizationcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import ch.post.it.android.postoauth2kit.model.OAuthContext;
import ch.post.it.android.postoauth2kit.service.OAuthAccessTokenCallback;
import ch.post.it.android.postoauth2kit.service.OAuthFailureReason;
import ch.post.it.android.postoauth2kit.service.OAuthResponse;
import ch.post.it.android.postoauth2kit.utils.HttpRequestMethod;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The authorization-code flow of the kit against a small authorization server (authorize
 * redirects with code and state, token answers authorization_code and refresh_token grants).
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorizationCodeFlowTest {

    private HttpServer server;
    private String base;
    /**
     * Codes issued by /authorize and not yet redeemed; concurrent sets because the server's thread
     * writes them while the test thread reads.
     */
    private final Set<String> codes = ConcurrentHashMap.newKeySet();
    private final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();
    private final AtomicInteger tokenCalls = new AtomicInteger();
    /**
     * Lifetime in seconds for the next token response; volatile because the test thread sets it
     * and the server thread reads it.
     */
    private volatile long expiresIn = 3600;
    /**
     * Access token of the latest granted response, compared with what the kit stored.
     */
    private volatile String lastAccessToken;

    private AuthorizationCodeFlowOAuthService service;
    private AuthorizationCodeFlowOAuthManagement management;
    private OAuthContext kitContext;
    /**
     * Shared by every end call in a test, so each call takes the oldest event not yet read.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws IOException {
        // Port 0 asks for any free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/authorize", ex -> {
            // getRequestURI gives only the path and query, so a dummy scheme and host are put in
            // front to let Uri parse the query parameters.
            Uri request = Uri.parse("http://host" + ex.getRequestURI());
            String code = UUID.randomUUID().toString();
            codes.add(code);
            ex.getResponseHeaders().add("Location", request.getQueryParameter("redirect_uri") + "?code=" + code
                    + "&state=" + request.getQueryParameter("state"));
            // A 302 with length -1 sends no body; the client reads only the Location header.
            ex.sendResponseHeaders(HttpURLConnection.HTTP_MOVED_TEMP, -1);
            ex.close();
        });
        server.createContext("/token", this::token);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        service = buildService();
        kitContext = new OAuthContext(null, null, null, RuntimeEnvironment.getApplication());
        management = AuthorizationCodeFlowOAuthManagement_.getInstance_(RuntimeEnvironment.getApplication());
        // Hands the service and context to the management; end relies on this having run.
        management.init(service, kitContext);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private AuthorizationCodeFlowOAuthService buildService() throws IOException {
        return (AuthorizationCodeFlowOAuthService) new AuthorizationCodeFlowOAuthServiceBuilder()
                .persistInFile(RuntimeEnvironment.getApplication(), "oauth-test")
                .withScopes("read")
                .withAuthorizationURL(base + "/authorize")
                .withTokenURL(base + "/token")
                .withRedirectURL(base + "/oauth/redirect")
                .asClientID("app")
                .havingClientSecret("secret")
                .build();
    }

    private void token(HttpExchange ex) throws IOException {
        tokenCalls.incrementAndGet();
        // The form-encoded body is placed after a dummy URL's question mark, so Uri's query
        // parsing can read grant_type, code and refresh_token.
        Uri form = Uri.parse("http://host/?" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String grant = form.getQueryParameter("grant_type");
        // Set.remove returns true only on first use, so each code or refresh token is accepted
        // once. Example: exchanging the same code twice gives invalid_grant with status 400 the
        // second time. Any other grant type is refused.
        boolean granted = "authorization_code".equals(grant) ? codes.remove(form.getQueryParameter("code"))
                : "refresh_token".equals(grant) && refreshTokens.remove(form.getQueryParameter("refresh_token"));
        String body;
        if (granted) {
            lastAccessToken = UUID.randomUUID().toString();
            String refresh = UUID.randomUUID().toString();
            // The new refresh token replaces the one just removed, so each refresh rotates it.
            refreshTokens.add(refresh);
            body = "{\"access_token\":\"" + lastAccessToken + "\",\"token_type\":\"Bearer\",\"expires_in\":" + expiresIn
                    + ",\"refresh_token\":\"" + refresh + "\",\"scope\":\"read\"}";
        } else {
            body = "{\"error\":\"invalid_grant\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(granted ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_BAD_REQUEST, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** What the web view is sent to by the authorization server: the redirect URI with code and state. */
    private String authorize() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(service.createAuthorizationUrl()).openConnection();
        // Redirects are not followed, so the Location header can be returned as the web view would
        // receive it.
        connection.setInstanceFollowRedirects(false);
        assertEquals(HttpURLConnection.HTTP_MOVED_TEMP, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    private String end(int resultCode, String uri) throws InterruptedException {
        management.autorizationCodeEnd(resultCode, uri, new InternalOAuthListener<Void>() {
            public void onAuthenticated() { events.add("authenticated"); }
            public void onNotAuthenticated() { events.add("notAuthenticated"); }
            public void onAuthorisationSuccess() { events.add("success"); }
            public void onAuthorisationFailed() { events.add("failed"); }
            public void onApiCallFailure(OAuthFailureReason reason) { events.add("apiFailure"); }
            public void onAuthFailure(OAuthFailureReason reason) { events.add("authFailure " + reason); }
            public void onAbortedByUser() { events.add("aborted"); }
            public void onSuccess(OAuthResponse<Void> response) { events.add("apiSuccess"); }
            public void onFailure(OAuthFailureReason reason) { events.add("failure " + reason); }
        });
        // Waits up to 10 seconds; a timeout returns null, which fails the caller's assertEquals.
        return events.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void redirectWithCodeAndStateIsExchangedAndStored() throws Exception {
        String redirect = authorize();
        assertTrue(redirect, redirect.startsWith(base + "/oauth/redirect?code="));

        assertEquals("success", end(Activity.RESULT_OK, redirect));

        assertEquals(lastAccessToken, service.loadCredential().getAccessToken());
        // kept in the file store: a service built again over it finds the same token
        assertEquals(lastAccessToken, buildService().loadCredential().getAccessToken());
    }

    @Test
    public void wrongStateAbortAndCancelAreRefused() throws Exception {
        String redirect = authorize();

        // Putting forged in front of the state value, as state=abc becoming state=forgedabc, keeps
        // the code valid but makes the state differ.
        assertEquals("failed", end(Activity.RESULT_OK, redirect.replace("&state=", "&state=forged")));
        assertEquals("aborted", end(Activity.RESULT_OK, base + "/abort?abortURL=true"));
        assertEquals("aborted", end(Activity.RESULT_CANCELED, null));

        // Zero calls show that none of the three outcomes reached the token endpoint, and no
        // credential was stored.
        assertEquals(0, tokenCalls.get());
        assertNull(service.loadCredential());
    }

    @Test
    public void tokenRunningOutIsRefreshedAndValidOneIsKept() throws Exception {
        expiresIn = 30; // less than the minute of validity the kit asks for
        assertEquals("success", end(Activity.RESULT_OK, authorize()));
        String first = lastAccessToken;
        expiresIn = 3600;

        // Call count trace: 1 for the code exchange above and 2 after this refresh. The refreshed
        // token, valid for 3600 s, is both the latest one served and the one stored.
        String refreshed = validAccessToken();
        assertNotEquals(first, refreshed);
        assertEquals(lastAccessToken, refreshed);
        assertEquals(refreshed, service.loadCredential().getAccessToken());
        assertEquals(2, tokenCalls.get());

        // Still 2 calls: a token with an hour left is handed out without a request.
        assertEquals(refreshed, validAccessToken());
        assertEquals(2, tokenCalls.get());
    }

    /**
     * Collects the callback's token, or "failure" plus the reason, and waits up to 10 seconds for
     * it.
     */
    private String validAccessToken() throws Exception {
        final BlockingQueue<String> result = new LinkedBlockingQueue<>();
        service.buildRequest(HttpRequestMethod.GET, new URL(base + "/api"), kitContext)
                .getValidAccessToken(new OAuthAccessTokenCallback() {
                    public void onValidAccessToken(String token) { result.add(token); }
                    public void onFailure(OAuthFailureReason reason) { result.add("failure " + reason); }
                });
        return result.poll(10, TimeUnit.SECONDS);
    }
}
