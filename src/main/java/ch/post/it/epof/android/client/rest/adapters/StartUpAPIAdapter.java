/*
 * Wraps the start-up calls of StartUpRestService so that a BusinessException or IOException is
 * logged as a warning and turned into a null result, which callers must check for. doLoginIfNeed
 * works the other way: it asks UserSessionManager for a valid access token and turns any failure
 * into an exception for the caller. deviceRegister builds a DeviceRegisterDto from EpofDeviceInfo
 * and the ids held by StartUpService. It then saves any new device token id the server returns, so
 * later registrations send that id. The service, device info, session manager and context fields
 * must be filled in before any method is called.
 */
package ch.post.it.epof.android.client.rest.adapters;

import android.content.Context;

import ch.post.it.android.postoauth2kit.service.OAuthAuthFailureReason;
import ch.post.it.android.postoauth2kit.service.OAuthFailureReason;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.exception.technical.AbortByUserException;
import ch.post.it.epof.android.client.exception.technical.InvalidTokenNeedReAuthException;
import ch.post.it.epof.android.client.exception.technical.OauthException;
import ch.post.it.epof.android.client.oldrest.model.DeviceRegistrationTokenResult;
import ch.post.it.epof.android.client.oldrest.model.EpofMessagesResult;
import ch.post.it.epof.android.client.oldrest.model.RegisterEpofUserResult;
import ch.post.it.epof.android.client.oldrest.model.StartUpUserStatusServiceResult;
import ch.post.it.epof.android.client.process.providers.services.StartUpService;
import ch.post.it.epof.android.client.process.system.UserSessionManager;
import ch.post.it.epof.android.client.rest.dto.DeviceRegisterDto;
import ch.post.it.epof.android.client.rest.system.StartUpRestService;
import ch.post.it.epof.android.client.rest.system.StartUpRestService_;
import ch.post.it.epof.android.client.ui.oauthview.EpofLoginAndBackActivityReference;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.IOException;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class StartUpAPIAdapter {

	//region --------------------------  Static Constant  --------------------------------------------------

	private static final Logger LOGGER = LoggerFactory.getLogger(StartUpAPIAdapter.class);

	//endregion ----------------------------------------------------------------------------------------------



	//region --------------------------  Properties  -------------------------------------------------------

	@Bean
	protected StartUpRestService startUpAPIService;

	@Bean
	protected EpofDeviceInfo epofDeviceInfo;

	@Bean
	protected UserSessionManager mUserSessionManager;

	@RootContext
	protected Context ctx;

	//endregion ----------------------------------------------------------------------------------------------



	//region --------------------------  - Init/Reset  ----------------------------------------------------------

	public void unittestReset()
	{
		// Builds a new StartUpRestService_ from ctx, so ctx must already be set, and any
		// substitute a test installed is dropped.
		startUpAPIService = StartUpRestService_.getInstance_(ctx);
	}

	//endregion ----------------------------------------------------------------------------------------------



	//region --------------------------  - Query  -------------------------------------------------------


	public StartUpUserStatusServiceResult getUserStatus(EpofLoginAndBackActivityReference lastActivityRefInfo)
	{
		// Stays null when the call throws, so a null return means the status could not be fetched.
		StartUpUserStatusServiceResult result = null;
		try
		{
			result = startUpAPIService.getUserStatus();
		}
		catch (BusinessException | IOException e)
		{
			EpofLog.w(LOGGER, "Error on call getUserStatus : ", e);
		}
		return result;
	}

	//endregion ----------------------------------------------------------------------------------------------



	//region --------------------------  - Command  -------------------------------------------------------

	public RegisterEpofUserResult registerUser(boolean postCommitUserCreation)
	{
		final RegisterEpofUserResult result;

		// Call the mobile web service
		try
		{
			// On success the server's result is returned unchanged; on a BusinessException or
			// IOException the method returns null after logging.
			result = startUpAPIService.registerUser(postCommitUserCreation);
		}
		catch (BusinessException | IOException e)
		{
			EpofLog.w(LOGGER, "Error on call registerUser : ", e);
		  return null;
		}

		return result;
	}

	//endregion ----------------------------------------------------------------------------------------------

	public boolean doLoginIfNeed(EpofLoginAndBackActivityReference lastActivityRefInfo)
	{
		try
		{
			EpofLog.w(LOGGER, "{1} : doLoginIfNeed INIT OAuth2 by getting token... "+lastActivityRefInfo);
			// The returned token is discarded; the call is made only so that a valid token exists
			// afterwards. The method therefore returns true or throws, and never returns false.
			mUserSessionManager.getValidAccessToken(lastActivityRefInfo.getInstanceOAuthContext());
			return true;
		}
		catch (AbortByUserException e)
		{
			EpofLog.e(LOGGER, "{1} : USER Abort Exception on init device: ", e);
			// A user abort becomes an OauthException with ABORTED_BY_USER, so callers can tell it
			// apart from other failures.
			throw new OauthException(OAuthFailureReason.ABORTED_BY_USER);
		}
		catch (InvalidTokenNeedReAuthException e)
		{
			EpofLog.e(LOGGER, "{1} : doLoginIfNeed INIT - InvalidToken!!...", e);
			// Rethrown unchanged so the caller can start a new authentication. These specific
			// catches must stay ahead of catch (Exception), or Java rejects them as unreachable.
			throw e;
		}
		catch (Exception e)
		{
			// on init, convert any execption to OauthException considered as "ERROR" (instead of "ABORTED_BY_USER")

			EpofLog.e(LOGGER, "{1} : doLoginIfNeed INIT - sync as expected, stop comm. and continue...", e);
			// The original exception is kept inside the OAuthAuthFailureReason together with the
			// description of OTHER.
			throw new OauthException(new OAuthAuthFailureReason(OAuthFailureReason.OTHER.getDescription(), e));
		}
	}


	public DeviceRegistrationTokenResult deviceRegister()
	{
		DeviceRegistrationTokenResult result = null;

		// Read before the call so that the token id the server returns can be compared with the
		// one already stored.
		String deviceTokenId = StartUpService.getDeviceTokenId();
		String GcmRegistrationID = StartUpService.getGCMRegistrationID();

		DeviceRegisterDto registerDto = new DeviceRegisterDto(this.epofDeviceInfo.getDeviceName(),
				this.epofDeviceInfo.getDeviceModel(), this.epofDeviceInfo.getSystemName(),
				this.epofDeviceInfo.getSystemVersion(), GcmRegistrationID, true, deviceTokenId);

		try
		{
			// If this throws, result stays null and nothing below is stored.
			result = this.startUpAPIService.deviceRegister(registerDto);
		}
		catch (BusinessException | IOException e)
		{
			EpofLog.w(LOGGER, "Error on call getUserStatus : ", e);
		}

		// verifier s est un nouveau would token
		if (result != null && result.getDeviceTokenId() != null)
		{
			// A differing id is saved; for example, if none was stored, "abc".equals(null) is
			// false and "abc" is stored. A matching id causes no write.
			if (!result.getDeviceTokenId().equals(deviceTokenId))
			{
				// save it
				StartUpService.storeDeviceTokenId(result.getDeviceTokenId());
			}
		}

		// Returned even when null, so callers must check it.
		return result;

	}

	public List<EpofMessagesResult> messages()
	{
		List<EpofMessagesResult> eim = null;
		try
		{
			// InvalidTokenNeedReAuthException is caught here as well, unlike in getUserStatus, so
			// an expired token gives a null list instead of reaching the caller.
			eim = this.startUpAPIService.messages();
		}
		catch (InvalidTokenNeedReAuthException | BusinessException | IOException e)
		{
			EpofLog.w(LOGGER, "Error on call getUserStatus : ", e);
		}

		return eim;
	}



}
