package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import ch.post.it.epof.android.client.EpofConfiguration;
import ch.post.it.epof.android.client.base.AppPinProvider;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.TermsAndConditionsType;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.oldrest.OAuthWSLClient;
import ch.post.it.epof.android.client.process.system.UserSessionManager;
import ch.post.it.epof.android.client.process.system.UserSessionManager_;
import ch.post.it.epof.android.client.tasks.parameter.CheckTermsAndConditionsParameter;
import ch.post.it.epof.android.client.tasks.result.SetDefaultEPayAccountItemsTaskResult;
import ch.post.it.epof.android.client.tasks.termsandconditions.AcceptTermsAndConditionsTask_;
import ch.post.it.epof.android.client.ui.termsandconditions.TermsAndConditionsActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A payment task against the backend replacement: a refused call becomes the task's error result;
 * a call refused for the payment terms opens the terms screen and runs again once they are accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTaskTest {

    private final List<SetDefaultEPayAccountItemsTaskResult> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppPinProvider.resetAndCheckAppPin(activity, "1357");
        // The sign-in web view is the host's part: the token comes from the sign-in server directly.
        final String token = signIn();
        Field wslClient = UserSessionManager.class.getDeclaredField("wslClient");
        wslClient.setAccessible(true);
        wslClient.set(UserSessionManager_.getInstance_(activity), new OAuthWSLClient() {
            @Override
            public String getValidAccessToken(ch.post.it.android.postoauth2kit.model.Context oauthContext) {
                return token;
            }
        });
        EpofApplication.getEventBus().register(this);
    }

    @After
    public void tearDown() {
        EpofApplication.getEventBus().unregister(this);
    }

    public void onEvent(SetDefaultEPayAccountItemsTaskResult result) {
        results.add(result);
    }

    @Test
    public void refusedCallBecomesTheErrorResult() throws Exception {
        BackendServer.get().reset();

        EPostPayAccountSetTask_.getInstance_(activity).execute(-1L);
        await(() -> !results.isEmpty());

        assertFalse(results.get(0).isSucceeded());
        assertNotNull(results.get(0).getException());
        assertFalse(results.get(0).getException() instanceof TermsAndConditionException);
    }

    @Test
    public void paymentTermsOpenTheTermsScreenAndTheTaskRunsAgainAfterAcceptance() throws Exception {
        BackendServer.get().reset(BackendServer.TERMS_TO_ACCEPT);

        EPostPayAccountSetTask_.getInstance_(activity).execute(-1L);
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals(TermsAndConditionsActivity_.class.getName(), started[0].getComponent().getClassName());
        assertTrue(results.isEmpty());
        TaskBuilder continueTask = (TaskBuilder) started[0].getSerializableExtra(TermsAndConditionsActivity_.M_CONTINUE_TASK_BUILDER_EXTRA);
        assertEquals(-1L, continueTask.gettaskParametes()[0]);

        // what the terms screen's accept button does
        AcceptTermsAndConditionsTask_.getInstance_(activity)
                .execute(new CheckTermsAndConditionsParameter(TermsAndConditionsType.Payment, continueTask));
        await(() -> !results.isEmpty());

        assertFalse(results.get(0).getException() instanceof TermsAndConditionException);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Authorization-code sign-in on the sign-in server, as the contract describes it. */
    private static String signIn() throws Exception {
        String redirect = EpofConfiguration.SERVICE_OAUTH_REDIRECT_URL;
        HttpURLConnection authorize = (HttpURLConnection) new URL(EpofConfiguration.SERVICE_OAUTH_AUTHORIZATION_URL
                + "?response_type=code&state=t&client_id=" + EpofConfiguration.SERVICE_OAUTH_CLIENT_ID
                + "&redirect_uri=" + URLEncoder.encode(redirect, "UTF-8")).openConnection();
        authorize.setInstanceFollowRedirects(false);
        String location = authorize.getHeaderField("Location");
        String code = location.replaceAll(".*[?&]code=([^&]*).*", "$1");

        HttpURLConnection token = (HttpURLConnection) new URL(EpofConfiguration.SERVICE_OAUTH_TOKEN_URL).openConnection();
        token.setDoOutput(true);
        token.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = token.getOutputStream()) {
            out.write(("grant_type=authorization_code&code=" + code + "&redirect_uri=" + URLEncoder.encode(redirect, "UTF-8")
                    + "&client_id=" + EpofConfiguration.SERVICE_OAUTH_CLIENT_ID
                    + "&client_secret=" + EpofConfiguration.SERVICE_OAUTH_CLIENT_SECRET).getBytes(StandardCharsets.UTF_8));
        }
        String body = new Scanner(token.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        return body.replaceAll("(?s).*\"access_token\"\\s*:\\s*\"([^\"]*)\".*", "$1");
    }
}
