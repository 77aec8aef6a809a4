package ch.post.it.epof.android.client.oldrest;

import android.content.Context;

import ch.post.it.android.postoauth2kit.model.OAuthContext;
import ch.post.it.android.postoauth2kit.service.OAuthFailureReason;
import ch.post.it.android.postoauth2kit.service.OAuthFailureReasonException;
import ch.post.it.android.postoauth2kit.service.authorizationcode.AuthorizationCodeFlowOAuthService;
import ch.post.it.android.postoauth2kit.service.authorizationcode.AuthorizationCodeFlowOAuthServiceBuilder;
import ch.post.it.android.postoauth2kit.utils.HttpRequestMethod;
import ch.post.it.epof.android.client.EpofConfiguration;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.BadRequestException;
import ch.post.it.epof.android.client.exception.business.ItemNotFoundException;
import ch.post.it.epof.android.client.exception.technical.AbortByUserException;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.exception.technical.InvalidTokenNeedReAuthException;
import ch.post.it.epof.android.client.exception.technical.OauthException;
import ch.post.it.epof.android.client.exception.technical.TechnicalException;
import ch.post.it.epof.android.client.process.oauth.ApiConfigProperties;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.google.api.client.auth.oauth2.StoredCredential;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The app's OAuth client: the authorization code flow of the OAuth kit against the e-post sign-in
 * server (login in a web view, "offline_access" refresh token), with the 2FA tokens kept in the
 * PIN-encrypted credential store.
 */
@EBean(scope = EBean.Scope.Singleton)
public class OAuthWSLClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(OAuthWSLClient.class);

    /**
     * directory of the 2FA credential store (under the documents download directory)
     */
    private static final String CREDENTIAL_STORE_NAME = "oauth2fa";

    @RootContext
    protected Context context;

    @Bean
    protected ApiConfigProperties apiConfigProperties;

    /**
     * incremented each time the stored credentials are deleted: a service built before holds the
     * deleted tokens in memory and is built again
     */
    private static int sCredentialGeneration = 0;

    /**
     * set while the address verification signs in again: the other token requests wait for the tokens it stores
     */
    private static boolean sVerificationRunning = false;
    private static final Object sVerificationLock = new Object();

    private AuthorizationCodeFlowOAuthService oauthService;

    private int oauthServiceGeneration;

    /**
     * @return the comma separated scopes asked at sign-in
     */
    protected String getScopes() {
        return EpofConfiguration.SERVICE_OAUTH_SCOPE_2FA_LNV;
    }

    /**
     * The service is built on first use (its store needs the app PIN) and again once the stored
     * credentials were deleted.
     */
    protected synchronized AuthorizationCodeFlowOAuthService getOAuthService() throws IOException {
        if (oauthService == null || oauthServiceGeneration != sCredentialGeneration) {
            oauthServiceGeneration = sCredentialGeneration;
            oauthService = (AuthorizationCodeFlowOAuthService) new AuthorizationCodeFlowOAuthServiceBuilder()
                    .persistIn(new OAuthCipherFilePersistentStore(context, CREDENTIAL_STORE_NAME))
                    .withScopes(getScopes())
                    .withAuthorizationURL(EpofConfiguration.SERVICE_OAUTH_AUTHORIZATION_URL)
                    .withTokenURL(EpofConfiguration.SERVICE_OAUTH_TOKEN_URL)
                    .withRedirectURL(EpofConfiguration.SERVICE_OAUTH_REDIRECT_URL)
                    .asClientID(EpofConfiguration.SERVICE_OAUTH_CLIENT_ID)
                    .havingClientSecret(EpofConfiguration.SERVICE_OAUTH_CLIENT_SECRET)
                    .withProperties(apiConfigProperties)
                    .build();
        }
        return oauthService;
    }

    /**
     * Returns the stored access token, refreshed when it expires within a minute; without a usable
     * token the sign-in runs in the context's web view (a context without activities fails at once).
     * Must not run on the UI thread.
     *
     * @throws AbortByUserException when the user left the sign-in
     * @throws InvalidTokenNeedReAuthException when no token could be had and a new sign-in is needed
     * @throws OauthException on other failures of the sign-in
     */
    public String getValidAccessToken(ch.post.it.android.postoauth2kit.model.Context oauthContext)
            throws MalformedURLException, ItemNotFoundException, ConflictException, BadRequestException {
        awaitVerification();
        try {
            return getOAuthService().buildRequest(HttpRequestMethod.GET, new URL(EpofConfiguration.SERVICE_BASE_URL), oauthContext)
                    .getValidAccessToken();
        } catch (OAuthFailureReasonException e) {
            throw toTechnicalException(e.getFailReason());
        } catch (MalformedURLException e) {
            throw e;
        } catch (IOException e) {
            EpofLog.e(LOGGER, "Credential store unreadable, sign-in needed", e);
            try {
                deleteAllCredential(context);
            } catch (IOException deleteFailure) {
                EpofLog.e(LOGGER, "Credential store not deleted", deleteFailure);
            }
            throw new InvalidTokenNeedReAuthException();
        }
    }

    protected static void setVerificationRunning(boolean running) {
        synchronized (sVerificationLock) {
            sVerificationRunning = running;
            sVerificationLock.notifyAll();
        }
    }

    /**
     * Waits while the address verification signs in (its own client does not wait).
     */
    protected void awaitVerification() {
        synchronized (sVerificationLock) {
            while (sVerificationRunning) {
                try {
                    sVerificationLock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /**
     * @return true when a token is stored
     */
    public Boolean alreadyAuthorized(OAuthContext oauthContext)
            throws MalformedURLException, ItemNotFoundException, ConflictException, BadRequestException {
        try {
            return getOAuthService().loadCredential() != null;
        } catch (IOException e) {
            EpofLog.e(LOGGER, "Credential store unreadable", e);
            return false;
        }
    }

    /**
     * Forgets the tokens: the next token request signs in again.
     */
    public void resetTokens() {
        try {
            deleteAllCredential(context);
        } catch (IOException e) {
            EpofLog.w(LOGGER, "Can't remove user credential (token).", e);
        }
    }

    protected static TechnicalException toTechnicalException(OAuthFailureReason reason) {
        if (OAuthFailureReason.ABORTED_BY_USER.equals(reason)) {
            return new AbortByUserException();
        }
        if (OAuthFailureReason.NEED_AUTHENTICATION.equals(reason) || OAuthFailureReason.REAUTH_MAX_RETRY.equals(reason)) {
            return new InvalidTokenNeedReAuthException();
        }
        return new OauthException(reason);
    }

    /**
     * @return the file holding the 2FA credential (access and refresh token)
     */
    public static File get2FAFileCredential() {
        return new File(new File(EpofApplication.getDocumentsDownloadDirectory(), CREDENTIAL_STORE_NAME),
                StoredCredential.DEFAULT_DATA_STORE_ID);
    }

    /**
     * @return true when a 2FA credential was stored (checked without the app PIN)
     */
    public static boolean exist2FACredentialToken(Context context) {
        return get2FAFileCredential().exists();
    }

    /**
     * Deletes the stored credentials of every OAuth client of the app.
     */
    public static synchronized void deleteAllCredential(Context context) throws IOException {
        File credential = get2FAFileCredential();
        // emptied off the caller's thread: a store being built holds the cache's lock while it waits for the PIN,
        // which this caller (the PIN screen among others) may be the one to give; else the caller waits for it, so
        // that no store built next still finds the old tokens in the cache
        Thread reset = new Thread(CypherFileDataStoreFactory::resetCache, "credential-cache-reset");
        reset.start();
        try {
            reset.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        try {
            if (credential.exists() && !credential.delete()) {
                throw new IOException("unable to delete " + credential);
            }
        } finally {
            sCredentialGeneration++;
        }
    }
}
