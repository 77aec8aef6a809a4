package ch.post.it.epof.android.client.rest.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;

import ch.post.it.epof.android.client.EpofConfiguration;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.exception.technical.InvalidTokenNeedReAuthException;
import ch.post.it.epof.android.client.oldrest.OAuthWSLClient;
import ch.post.it.epof.android.client.process.system.UserSessionManager;
import ch.post.it.epof.android.client.rest.dto.FoldersResponseDto;
import ch.post.it.epof.android.client.rest.helper.DateToIfModifiedSince;
import ch.post.it.epof.android.client.rest.synchronization.SynchronizationRestService_;
import ch.post.it.epof.android.client.rest.system.StartUpRestService_;
import ch.post.it.epof.android.client.ui.startup.StartUpActivity_;

import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The rules every protected call rests on, through the app's REST services against the backend
 * replacement server: the bearer token, a 401 forcing a new sign-in, 304 kept as unchanged, and the
 * session timeout of "stay signed in".
 */
@RunWith(RobolectricTestRunner.class)
public class ProtectedServiceRulesTest {

    private Application app;

    @Before
    public void setUp() {
        BackendServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** A token of the sign-in server, handed to the app's calls as the session's token. */
    private void useToken(final String token) {
        ProtectedServiceGenerator_.getInstance_(app).mUserSessionManager = new UserSessionManager() {
            @Override
            public String getValidAccessToken() {
                return token;
            }
        };
    }

    private static String signIn() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(EpofConfiguration.SERVICE_BASE_URL + "/oauth/token").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("grant_type=client_credentials&client_id=" + EpofConfiguration.SERVICE_OAUTH_CLIENT_ID
                    + "&client_secret=" + EpofConfiguration.SERVICE_OAUTH_CLIENT_SECRET).getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().get("access_token").getAsString();
    }

    private static void storeCredentialFile() throws Exception {
        File credential = OAuthWSLClient.get2FAFileCredential();
        credential.getParentFile().mkdirs();
        assertTrue(credential.createNewFile() || credential.exists());
    }

    @Test
    public void bearerTokenOfTheSessionIsAcceptedAndItsHeadersRead() throws Exception {
        useToken(signIn());
        assertNotNull(StartUpRestService_.getInstance_(app).getUserStatus());
    }

    @Test
    public void refusedTokenIsDroppedSoTheRestartSignsInAgain() throws Exception {
        storeCredentialFile();
        useToken("not-a-token");
        try {
            // appStarting call: no restart here, the start-up presenter restarts
            StartUpRestService_.getInstance_(app).getUserStatus();
            fail("401 expected");
        } catch (InvalidTokenNeedReAuthException expected) {
            assertFalse(OAuthWSLClient.exist2FACredentialToken(app));
        }
    }

    @Test
    public void notModifiedAnswerIsKeptAsUnchanged() throws Exception {
        useToken(signIn());
        SynchronizationRestService_ sync = SynchronizationRestService_.getInstance_(app);
        FoldersResponseDto all = sync.getFolders(null);
        assertNotNull(all);
        assertNull(sync.getFolders(new DateToIfModifiedSince(new Date(System.currentTimeMillis() + 3600_000L))));
    }

    @Test
    public void sessionTimeoutWithoutStaySignedInDeletesTokensAndRestarts() throws Exception {
        storeCredentialFile();
        EpofSharedPreferences.setStaySignedIn(false);
        long delay = EpofConfiguration.DELAY_STAY_CONNECT_MS;
        EpofConfiguration.DELAY_STAY_CONNECT_MS = 0;
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        try {
            EpofApplication.getEpofActivityLifecycleCallbacks().onActivityResumed(activity);
        } finally {
            EpofConfiguration.DELAY_STAY_CONNECT_MS = delay;
            EpofSharedPreferences.setStaySignedIn(true);
        }
        assertFalse(OAuthWSLClient.exist2FACredentialToken(app));
        assertEquals(StartUpActivity_.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
