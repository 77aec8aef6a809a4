/*
 * Manages the app's OAuth session. It gets and checks access tokens through the WSL client, logs
 * the user out on the server and locally, and restarts the app when a token can't be refreshed or
 * the account is locked. Token calls use the no-login OAuth context unless one is passed in.
 * Restarts use the Activity from setActivity, or the root context when none is set.
 */
package ch.post.it.epof.android.client.process.system;

import android.app.Activity;
import android.content.Context;

import ch.post.it.android.postoauth2kit.service.OAuthResponse;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.exception.business.BadRequestException;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.exception.business.ItemNotFoundException;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.exception.technical.InvalidTokenNeedReAuthException;
import ch.post.it.epof.android.client.exception.technical.NoNetworkAvailableException;
import ch.post.it.epof.android.client.exception.technical.TechnicalException;
import ch.post.it.epof.android.client.exception.technical.UserAccountLockedException;
import ch.post.it.epof.android.client.oldrest.OAuthWSLClient;
import ch.post.it.epof.android.client.oldrest.OAuthWSLClient4LetterVerified;
import ch.post.it.epof.android.client.process.providers.services.AppStateManagementService;
import ch.post.it.epof.android.client.rest.dto.ResponseStatusDto;
import ch.post.it.epof.android.client.rest.system.UserSessionRestService;
import ch.post.it.epof.android.client.ui.oauthview.EpofLoginAndBackActivityReference_;
import ch.post.it.epof.android.client.ui.oauthview.EpofNoLoginOauthContext;
import ch.post.it.epof.android.client.ui.oauthview.LoginWebViewActivity;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.net.MalformedURLException;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean(scope = EBean.Scope.Singleton)
public class UserSessionManager {

	private static final Logger LOGGER = LoggerFactory .getLogger(UserSessionManager.class);

	
	@Bean
	protected OAuthWSLClient wslClient;
	
	@Bean
	protected OAuthWSLClient4LetterVerified wslClient4LetterVerified;

	@Bean
	protected UserSessionRestService mUserSessionRestService;

	@Bean
	protected EpofNoLoginOauthContext noLoginOauthContext;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	protected Activity activity;

	@Bean
	protected EpofDeviceInfo deviceInfo;

	@RootContext
	Context mContext;

	/**
	 * Created directly, not injected. Its instance methods do the database reset and the restart
	 * with this manager, while getValidAccessToken uses the static restartApp.
	 */
	private final AppStateManagementService appStateManagementService = new AppStateManagementService();

	public OAuthWSLClient getWslClient() {
		return wslClient;
	}
	
	public void logout(String accessToken) throws BusinessException {
		this.logout(accessToken, true, true);
	}

	/**
	 * The finally block runs on every path, so local state is always cleared: stay-signed-in is
	 * set back to true, the profile id is removed, tokens are reset and sticky events are dropped.
	 * For example, a response with an error code still wipes the tokens, and when stepdown is true
	 * it restarts the app before the BusinessException reaches the caller.
	 */
	public void logout(String accessToken, boolean callRest, boolean stepdown) throws BusinessException {
		try {
			if  (callRest) {
				
				final ResponseStatusDto responseStatus = this.mUserSessionRestService.logout(accessToken);
				
				// A null response, or one without an error code, counts as a successful server
				// logout.
				if (responseStatus != null && responseStatus.getErrorCode() != null) {
					final String defaultMessage = responseStatus.getMessage();
					final BusinessException be = new BusinessException(defaultMessage);
					throw be;
				}
			}
		
			
			
		} catch (InvalidTokenNeedReAuthException e) {
			// if token not valid the user is already logout.
			// TODO catch InvalidRefreshTokenException to check the user is already logout.
			EpofLog.i(LOGGER, "LogOut called without valid access token or with account locked");

		} catch (UserAccountLockedException e) {
			// the user is already perma logout
			EpofLog.i(LOGGER, "LogOut called without valid access token or with account locked");
		} finally {
			EpofLog.d(LOGGER, "logout finally remove credential...");
			EpofSharedPreferences.setStaySignedIn(true);
			EpofSharedPreferences.setLoggedUserProfileID(null);
			
			// remove local user data

			this.wslClient.resetTokens();
			
			EpofLog.d(LOGGER, "... and stepDown ...");
			EpofApplication.getEventBus().removeAllStickyEvents();
			if (stepdown) {
				this.restartApp(null);
			}
		}
	}

	public boolean exist2FACredentialToken(final android.content.Context context) {
		return OAuthWSLClient.exist2FACredentialToken(context);
	}
	
	/**
	 * The static verification flag is set before the letter verification starts, so it is already
	 * in place while that flow runs.
	 */
	public void prepareToVerifyAddress(final android.content.Context context) throws ItemNotFoundException, MalformedURLException, BadRequestException, ConflictException {
		LoginWebViewActivity.setPrepareToVerifyAddress(true);
		wslClient4LetterVerified.executeLetterVerification(context, EpofLoginAndBackActivityReference_.getInstance_(context).getInstanceOAuthContext());
	}

	
	/**
	 * Check if current Access Token is valid
	 * 
	 * @return true if the Access Token is valid, false otherwise
	 */
	public boolean isAccessTokenValid() {
		// Getting a valid token may refresh it through the WSL client. Any Exception is logged at
		// info level and turned into false, so none escapes this method.
		try {
			this.wslClient.getValidAccessToken(this.noLoginOauthContext.getInstanceOAuthContext());
			return true;
			
		} catch (InvalidTokenNeedReAuthException e) {
			EpofLog.i(LOGGER, "Token invalid!");
		} catch (UserAccountLockedException e) {
			EpofLog.i(LOGGER, "Token invalid!");
		} catch (MalformedURLException e) {
			EpofLog.i(LOGGER, "Service URL malformat!");
		} catch (ItemNotFoundException e) {
			EpofLog.i(LOGGER, "Service call ItemNotFoundException!");
		} catch (ConflictException e) {
			EpofLog.i(LOGGER, "Service call ConflictException");
		} catch (Exception e) {
			EpofLog.i(LOGGER, "Service call error",e);
		}

		return false;
	}

	public String getValidAccessToken() {
		return this.getValidAccessToken(this.noLoginOauthContext.getInstanceOAuthContext());
	}

	/**
	 * Returns false for the four listed checked exceptions, so false means either not authorized
	 * or the check failed.
	 */
	public boolean alreadyAuthorized() {
		Boolean alreadyAuthorized = null;
		try {
			alreadyAuthorized = this.wslClient.alreadyAuthorized(this.noLoginOauthContext.getInstanceOAuthContext());
			return alreadyAuthorized;
		} catch (MalformedURLException e) {
			EpofLog.e(LOGGER, "Service URL malformat!");
		} catch (ItemNotFoundException e) {
			EpofLog.e(LOGGER, "Service call ItemNotFoundException!");
		} catch (ConflictException e) {
			EpofLog.e(LOGGER, "Service call ConflictException");
		} catch (BadRequestException e) {
			EpofLog.e(LOGGER, "Service call BadRequestException");
		}

		return false;
	}

	public String getValidAccessToken(final ch.post.it.android.postoauth2kit.model.Context context) {
		// With no network the call fails at once with NoNetworkAvailableException and never
		// reaches the WSL client.
		if (!this.deviceInfo.isNetworkAvailable()) {
			throw new NoNetworkAvailableException();
		}
		try {
			return this.wslClient.getValidAccessToken(context);
		} catch (InvalidTokenNeedReAuthException e) {
				// An invalid token or a locked account restarts the app, using the Activity from
				// setActivity first and the root context as fallback. The exception is rethrown
				// only when both are null; after a restart the method returns null.
				if (activity != null) {
					AppStateManagementService.restartApp(activity, e);
				} else {
					if (mContext != null) {
						AppStateManagementService.restartApp(mContext, e);
					} else {
						EpofLog.e(LOGGER, "Invalid context!! Can't restart");
						throw e;
					}
				}

			

		} catch (UserAccountLockedException e) {
			if (activity != null) {
				AppStateManagementService.restartApp(activity, e);
			} else {
				if (mContext != null) {
					AppStateManagementService.restartApp(mContext, e);
				} else {
					EpofLog.e(LOGGER, "Invalid context!! Can't restart");
					throw e;
				}
			}
			
		} catch (MalformedURLException e) {
			// URL, not-found, conflict and bad-request failures are only logged, so the caller
			// gets null, the same as after a restart.
			EpofLog.e(LOGGER, "Service URL malformat!");
		} catch (ItemNotFoundException e) {
			EpofLog.e(LOGGER, "Service call ItemNotFoundException!");
		} catch (ConflictException e) {
			EpofLog.e(LOGGER, "Service call ConflictException");
		} catch (BadRequestException e) {
			EpofLog.e(LOGGER, "Service call BadRequestException");
		}

		return null;
	}

    /**
     * Passes the root context to AppStateManagementService, which clears the database and files on
     * a user change.
     */
    public void resetDBOnUserChange() {
    	appStateManagementService.resetDBandFilesOnUserChange(mContext);
    }
    
	/**
	 * Passes this manager to AppStateManagementService for the restart and always returns null.
	 * The generic type lets it be returned where an OAuthResponse of any type is expected.
	 */
	public <T> OAuthResponse<T> restartApp(final TechnicalException technicalException) {
		appStateManagementService.restartApp(this, technicalException);
		return null;
	}


    
}
