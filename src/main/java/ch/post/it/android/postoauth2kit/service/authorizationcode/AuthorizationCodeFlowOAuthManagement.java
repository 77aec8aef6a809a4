/*
 * Runs the OAuth authorization-code flow on Android. It checks on a background thread whether the
 * user is already logged in, then on the UI thread starts a web view activity at the authorization
 * URL and hands it a Messenger for the result. The result code and redirect URL come back through
 * a Handler to autorizationCodeEnd. That method checks the state and, on success, exchanges the
 * code for tokens on a background thread with cookies switched off. init must run first, since
 * later steps read the service and context it sets; the thread annotations take effect through the
 * subclass that overrides these methods.
 */
package ch.post.it.android.postoauth2kit.service.authorizationcode;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import ch.post.it.android.postoauth2kit.model.Context;
import ch.post.it.android.postoauth2kit.service.OAuthFailureReason;
import ch.post.it.postwebkit.PostWebKitInfo;
import ch.post.it.postwebkit.webview.UserLoggedStatusListener;

import com.google.api.client.auth.oauth2.AuthorizationCodeTokenRequest;
import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.io.EOFException;
import java.io.IOException;
import java.net.CookieHandler;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class AuthorizationCodeFlowOAuthManagement {

	private static final Logger LOGGER = LoggerFactory.getLogger(AuthorizationCodeFlowOAuthManagement.class);

    /**
     * Touched only by its getter, setter and decRetryCount; nothing bounds it, so repeated
     * decrements can go below zero.
     */
    private int retryCount;
    private AuthorizationCodeFlowOAuthService oauthService;
    private Context context;

    /**
     * Must run before execAuthorization or autorizationCodeEnd, since both read these two fields.
     */
    void init(AuthorizationCodeFlowOAuthService oauthService, ch.post.it.android.postoauth2kit.model.Context context) {
        this.oauthService = oauthService;
        this.context = context;
    }

    /**
     * Reads the logged-in status off the UI thread and passes it to checkUserStatus, which the
     * subclass moves back onto the UI thread before the listener runs.
     */
    @Background
    public void isLoggedAsyncExec(final UserLoggedStatusListener listener, PostWebKitInfo info) {
        checkUserStatus(listener, info.isLogged());
    }

    @UiThread
    protected void checkUserStatus(UserLoggedStatusListener listener, boolean isLogged) {
        // Any exception from the listener is logged and swallowed, so a failing callback does not
        // propagate out of the UI-thread task.
        try {
            listener.userLoggingStatus(isLogged);
        } catch (Exception e) {
        	LOGGER.info("Status check fail : "+e.getMessage());
        }
    }

    @UiThread
    protected void execAuthorization(final InternalOAuthListener apiListener) {
        // Both activity classes are needed to build the Intent; if either is missing the listener
        // hears of a failure and no activity starts.
        if (context.getSourceActivityClass() == null || context.getWebViewActivityClass() == null) {
            apiListener.onAuthorisationFailed();
        } else {
            final String url = oauthService.createAuthorizationUrl();
            LOGGER.info("Loading authorization request URL: " + url);
            // Built on the UI thread, so the Handler binds to the main looper; msg.what carries
            // the activity result code and msg.obj the response URL string.
            final Handler handler = new Handler(new Handler.Callback() {
                public boolean handleMessage(Message msg) {
                    LOGGER.info("Received result from Authorization WebView: "+msg);
                    autorizationCodeEnd(msg.what, msg.obj, apiListener);
                    return true;
                }
            });

            final PostWebKitInfo klpService = new PostWebKitInfo(context.getOSContext());
            isLoggedAsyncExec(new UserLoggedStatusListener() {
                @Override
                public void userLoggingStatus(boolean isLogged) {
                    Class<Activity> actv2Run;

                    // The transparent activity is used only when the user is logged in and
                    // no-prompt consent is on; isLogged true with no-prompt false still opens the
                    // normal web view.
                    boolean startAsDialog = isLogged && oauthService.isNoPromptForConsentEnabled();
                    LOGGER.info("User already do login KLP : [" + klpService.isLogged() + "], noPrompt : " + oauthService.isNoPromptForConsentEnabled());
                    Messenger messenger = new Messenger(handler);

                    if (startAsDialog)
                        actv2Run = context.getTransparentWebViewActivityClass();
                    else
                        actv2Run = context.getWebViewActivityClass();

                    Intent in = new Intent(context.getOSContext(), actv2Run);
                    // Intent extra keys are case-sensitive, so "title" and "Title" below hold two
                    // separate values.
                    in.putExtra("uri", url);
                    in.putExtra("title",
                            oauthService.getConfigOAuthAPI().getOauthProperties().getAuthorizationActivityTitle());
                    in.putExtra("target_uri",
                            oauthService.getConfigOAuthAPI().getInterceptRedirectParameters());
                    in.putExtra("SOURCE_ACTIVITY_CLASS", context.getSourceActivityClass());
                    in.putExtra("RESULT_MESSENGER", messenger);
                    in.putExtra("START_AS_DIALOG", startAsDialog);
                    in.putExtra("Title",
                            oauthService.getConfigOAuthAPI().getOauthProperties().getHiddenMessageActivityTitle());
                    in.putExtra("Body",
                            oauthService.getConfigOAuthAPI().getOauthProperties().getHiddenMessageActivityBody());

                    // The result returns only through the Messenger, since startActivity gives no
                    // onActivityResult callback.
                    context.getOSContext().startActivity(in);
                }
            }, klpService);
        }
    }

    /**
     * RESULT_OK must carry the response URL as a String. RESULT_CANCELED reports an abort, and any
     * other code is only logged, with no listener call.
     */
    public void autorizationCodeEnd(int respCode, Object respObject, InternalOAuthListener apiListener) {

		LOGGER.debug("Autorization respons : " + respCode + " is OK ? " + (Activity.RESULT_OK == respCode));
		switch (respCode) {
		case Activity.RESULT_OK:
			Uri resp = Uri.parse((String) respObject);
            // If init was never called, an OK result is dropped without notifying the listener.
            if (oauthService != null) {
                // On a failed state check, host and path decide the outcome: matching the
                // configured redirect URL means a real callback with a bad state and fails, while
                // any other URL is taken as the abort URL.
                if (!oauthService.verifyCallbackState(resp)) {
					Uri redirURL = Uri.parse(oauthService.getConfigOAuthAPI().getRedirectURL());
					if (redirURL.getHost().equalsIgnoreCase(resp.getHost())
							&& redirURL.getPath().equalsIgnoreCase(resp.getPath())) {
						LOGGER.error("Received invalid state. Not authorized.");
						apiListener.onAuthorisationFailed();
					} else {
						LOGGER.info("Assume the abortURL was invoke...");
						apiListener.onAbortedByUser();
					}
					break;
				}
				LOGGER.info("Received authorization code");
				// execGetTokens runs on the background executor through the subclass, so this
				// returns before tokens arrive.
				execGetTokens(oauthService.extractAuthorizationCode(resp), apiListener);
			}
			break;
		case Activity.RESULT_CANCELED:
			LOGGER.info("Assume USER CANCELED was invoke...");
			apiListener.onAbortedByUser();
			break;
		default:
			LOGGER.error("Autorization respons UNKNOW!!! : " + respCode);
			break;
		}

	}
	
	 /**
	  * Clears the process-wide default CookieHandler for the exchange and restores the saved one
	  * in finally, whatever the outcome. An EOFException gets exactly one retry; a failed retry or
	  * any other exception reports GET_TOKEN_FAILED.
	  */
	 @Background
	 /*default*/ void execGetTokens(String authorizationCode, InternalOAuthListener apiListener) {
		LOGGER.info("ExecGetTokens on BackGround...");
		CookieHandler cookieHandler = CookieHandler.getDefault();
		try {
			CookieHandler.setDefault(null); // disable Cookies for OAuth
            exchangeCode4AccessToken(authorizationCode, apiListener);
		} catch (EOFException eof) {
			LOGGER.error("Could not get tokens EOF Exception", eof);
			try {
				// retry with a second call
				LOGGER.info("Next call exchange...");
				exchangeCode4AccessToken(authorizationCode, apiListener);
			} catch (Exception eof1) {
				LOGGER.error("FAILED also seconds Could not get tokens", eof1);
				apiListener.onAuthFailure(OAuthFailureReason.GET_TOKEN_FAILED);
			}
		} catch (Exception e) {
			LOGGER.error("Could not get tokens", e);
			apiListener.onAuthFailure(OAuthFailureReason.GET_TOKEN_FAILED);
		} finally {
			CookieHandler.setDefault(cookieHandler);// restore the whatever
													// cookie handler
		}

	}

    private void exchangeCode4AccessToken(String authorizationCode, InternalOAuthListener apiListener) throws IOException {
        AuthorizationCodeTokenRequest tokenRequest = oauthService.prepareTokenRequest(authorizationCode);
        // Above SDK 13 the initializer is wrapped to send Connection: close, calling any earlier
        // initializer first so its settings are kept.
        if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > 13) {
            final HttpRequestInitializer previousInitializer = tokenRequest.getRequestInitializer();
            tokenRequest.setRequestInitializer(new HttpRequestInitializer() {
                @Override
                public void initialize(HttpRequest request) throws IOException {
                    if (previousInitializer != null) {
                        previousInitializer.initialize(request);
                    }
                    request.getHeaders().set("Connection", "close");
                }
            });
        }
        LOGGER.debug("ExchangeCode4AccessToken URL : " + tokenRequest.getTokenServerUrl());
        // Runs synchronously; an IOException propagates to execGetTokens, where only EOFException
        // triggers the retry.
        TokenResponse response = tokenRequest.execute();

        LOGGER.info("Got access token");
        // Runs before success is reported; if it throws, execGetTokens reports a token failure
        // instead.
        oauthService.createAndStoreUserCredential(response);
        apiListener.onAuthorisationSuccess();
    }

    public void decRetryCount() {
	    --retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount){
        this.retryCount = retryCount;
    }
}
