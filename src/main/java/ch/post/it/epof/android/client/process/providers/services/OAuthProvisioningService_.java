/*
 * Subclass of OAuthProvisioningService that supplies its REST and device-info fields from a
 * Context and moves caller notification onto the UI thread. Both listener builders in the parent
 * report through notifyCallerSuccess and notifyCallerFailed. Both are overridden here to post the
 * parent's call through UiThreadExecutor with no delay.
 */
package ch.post.it.epof.android.client.process.providers.services;

import android.content.Context;

import ch.post.it.android.postoauth2kit.service.OAuthCallback;
import ch.post.it.android.postoauth2kit.service.OAuthFailureReason;
import ch.post.it.android.postoauth2kit.service.OAuthResponse;
import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.rest.document.DocumentRestService_;

import org.androidannotations.api.UiThreadExecutor;

public final class OAuthProvisioningService_
    extends OAuthProvisioningService
{

	private Context context;

	private OAuthProvisioningService_(Context context) {
		this.context = context;
		init_();
	}

	public static OAuthProvisioningService_ getInstance_(Context context) {
		return new OAuthProvisioningService_(context);
	}

	private void init_() {
		mDocumentRestService = DocumentRestService_.getInstance_(context);
		deviceInfo = EpofDeviceInfo_.getInstance_(context);
	}

	public void rebind(Context context) {
		this.context = context;
		init_();
	}

	@Override
	protected <T> void notifyCallerSuccess(final OAuthCallback<T> callerOAuthCallback, final OAuthResponse<T> response) {
		// The caller's callback is queued on the UI thread rather than invoked inline, so it runs
		// after this method returns.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				// The qualified super call reaches the parent's direct invocation; a plain call
				// would re-enter this override and keep posting.
				OAuthProvisioningService_.super.notifyCallerSuccess(callerOAuthCallback, response);
			}
		}, 0L);
	}

	@Override
	protected <T> void notifyCallerFailed(final OAuthCallback<T> callerOAuthCallback, final OAuthFailureReason error) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				OAuthProvisioningService_.super.notifyCallerFailed(callerOAuthCallback, error);
			}
		}, 0L);
	}

}
