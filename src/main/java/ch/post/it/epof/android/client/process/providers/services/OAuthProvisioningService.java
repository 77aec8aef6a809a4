package ch.post.it.epof.android.client.process.providers.services;

import ch.post.it.android.postoauth2kit.service.OAuthCallback;
import ch.post.it.android.postoauth2kit.service.OAuthFailureReason;
import ch.post.it.android.postoauth2kit.service.OAuthResponse;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.rest.document.DocumentRestService;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps OAuth callbacks before they reach callers. All notifications go through
 * notifyCallerSuccess and notifyCallerFailed, so a subclass can change how and where callers are
 * called.
 */
@EBean
public class OAuthProvisioningService
{
	private static final Logger LOGGER = LoggerFactory.getLogger(OAuthProvisioningService.class);

	@Bean
	protected DocumentRestService mDocumentRestService;

	@Bean
	protected EpofDeviceInfo deviceInfo;

	public boolean isNetworkAvailable()
	{
		return deviceInfo.isNetworkAvailable();
	}

	/**
	 * Wraps the caller's callback: success is forwarded if the response has data or is a 304 not modified,
	 * any other empty response is reported as a failure.
	 *
	 * @param callerOAuthCallback to be called with the original response if response have any data
	 */
	protected <T> OAuthCallback<T> buildDefaultUpdateOAuthListener(final OAuthCallback<T> callerOAuthCallback)
	{
		OAuthCallback<T> oAuthCallback = new OAuthCallback<T>()
		{
			@Override
			public void onSuccess(final OAuthResponse<T> response)
			{
				// A caller that receives success must allow a null body, because that is what an
				// empty 304 delivers.
				T resp = response.getResponse();
				if(resp != null)
				{
					notifyCallerSuccess(callerOAuthCallback, response);
				}
				else
				{
					if(response.getStatusCode() == 304)
					{
						// 304 has no body but still counts as success
						EpofLog.i(LOGGER, "No data change");
						notifyCallerSuccess(callerOAuthCallback, response);
					}
					else
					{
						notifyCallerFailed(callerOAuthCallback, OAuthFailureReason.OTHER);
					}
				}
			}

			@Override
			public void onFailure(final OAuthFailureReason error)
			{
				// Failures from the OAuth layer are passed on with their original reason.
				EpofLog.i(LOGGER, "notifyCallerFailed:" + error);
				notifyCallerFailed(callerOAuthCallback, error);
			}
		};

		return oAuthCallback;
	}

	/**
	 * This generic listener forwards success and failure to the caller unchanged.
	 *
	 * @param callerOAuthCallback the callback to notify
	 */
	public <T> OAuthCallback<T> buildSimpleNotificationOAuthListener(final OAuthCallback<T> callerOAuthCallback)
	{
		OAuthCallback<T> oAuthCallback = new OAuthCallback<T>()
		{
			@Override
			public void onSuccess(final OAuthResponse<T> response)
			{
				notifyCallerSuccess(callerOAuthCallback, response);
			}

			@Override
			public void onFailure(final OAuthFailureReason error)
			{
				notifyCallerFailed(callerOAuthCallback, error);
			}
		};

		return oAuthCallback;
	}

	/**
	 * Both listeners forward every success through here. Overriding it changes how callers are
	 * notified.
	 */
	protected <T> void notifyCallerSuccess(final OAuthCallback<T> callerOAuthCallback, final OAuthResponse<T> response)
	{
		callerOAuthCallback.onSuccess(response);
	}

	protected <T> void notifyCallerFailed(final OAuthCallback<T> callerOAuthCallback, final OAuthFailureReason error)
	{
		callerOAuthCallback.onFailure(error);
	}
}
