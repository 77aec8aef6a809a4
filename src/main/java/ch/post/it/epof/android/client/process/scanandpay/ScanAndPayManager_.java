/*
 * Builds ScanAndPayManager instances whose collaborators come from their own getInstance_
 * factories, using the given context. Each getInstance_ call returns a new object, and rebind
 * points an existing one at another context and rewires it. It also overrides the two caller
 * notifications so the caller's OAuthCallback runs on the UI thread.
 */
package ch.post.it.epof.android.client.process.scanandpay;

import android.content.Context;

import ch.post.it.android.postoauth2kit.service.OAuthCallback;
import ch.post.it.android.postoauth2kit.service.OAuthFailureReason;
import ch.post.it.android.postoauth2kit.service.OAuthResponse;
import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.AttachmentService_;
import ch.post.it.epof.android.client.process.providers.services.ScanAndPayManagerDB_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.rest.document.DocumentRestService_;
import ch.post.it.epof.android.client.rest.scanandpay.ScanAndPayRestService_;

import org.androidannotations.api.UiThreadExecutor;

public final class ScanAndPayManager_
    extends ScanAndPayManager
{

    private Context context_;

    private ScanAndPayManager_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a new, fully wired manager on every call. Upload tracking and download state are
     * therefore per instance.
     */
    public static ScanAndPayManager_ getInstance_(Context context) {
        return new ScanAndPayManager_(context);
    }

    /**
     * Assigns mDocumentRestService and deviceInfo, which are inherited fields, together with the
     * scan-and-pay collaborators. mContext is set last, and getFolderDao uses it.
     */
    private void init_() {
        mDocumentRestService = DocumentRestService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        scanAndPayRestService = ScanAndPayRestService_.getInstance_(context_);
        synchronizationService = SynchronizationService_.getInstance_(context_);
        attachmentService = AttachmentService_.getInstance_(context_);
        scanAndPayServiceDB = ScanAndPayManagerDB_.getInstance_(context_);
        mContext = context_;
    }

    /**
     * Replaces the context and reassigns every collaborator from it. State that does not belong to
     * the collaborators, such as the stoppable-operation list, is kept.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }


	/**
	 * Defers the parent's notification to the UI thread with no delay. The caller's onSuccess
	 * therefore runs there, after this method has returned.
	 */
	@Override
	protected <T>void notifyCallerSuccess(final OAuthCallback<T> callerOAuthCallback, final OAuthResponse<T> response) {
		// Notify the caller on the UI thread
	    UiThreadExecutor.runTask("", new Runnable() {
	        @Override
	        public void run() {
	            ScanAndPayManager_.super.notifyCallerSuccess(callerOAuthCallback , response);
	        }
	    }, 0);
	}

	/**
	 * Works the same as notifyCallerSuccess, deferring the parent's failure notification to the UI
	 * thread.
	 */
	@Override
	protected <T> void notifyCallerFailed(final OAuthCallback<T> callerOAuthCallback, final OAuthFailureReason failureReason) {
		// Notify the caller on the UI thread
	    UiThreadExecutor.runTask("", new Runnable() {
	        @Override
	        public void run() {
	            ScanAndPayManager_.super.notifyCallerFailed(callerOAuthCallback , failureReason);
	        }
	    }, 0);
	}

}
