package ch.post.it.epof.android.client.oldrest;

import android.content.Context;

import ch.post.it.android.postoauth2kit.model.OAuthContext;
import ch.post.it.epof.android.client.EpofConfiguration;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * OAuth client of the address verification: signs in again asking the letter-verified scope. The
 * tokens it gets replace the app's tokens in the shared 2FA credential store.
 */
@EBean(scope = EBean.Scope.Singleton)
public class OAuthWSLClient4LetterVerified extends OAuthWSLClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(OAuthWSLClient4LetterVerified.class);

    @Override
    protected String getScopes() {
        return EpofConfiguration.SERVICE_OAUTH_SCOPE_2FA_LV;
    }

    /**
     * Drops the current tokens and starts the sign-in with the letter-verified scope in the web view
     * of the given context; token requests made meanwhile wait for its end.
     */
    public void executeLetterVerification(Context context, OAuthContext oauthContext) {
        setVerificationRunning(true);
        resetTokens();
        signInLetterVerified(oauthContext);
    }

    @Background
    void signInLetterVerified(OAuthContext oauthContext) {
        try {
            getValidAccessToken(oauthContext);
        } catch (Exception e) {
            EpofLog.w(LOGGER, "Address verification sign-in failed", e);
        } finally {
            setVerificationRunning(false);
        }
    }

    @Override
    protected void awaitVerification() {
        // this client is the one the others wait for
    }
}
