/*
 * Runs one attachment upload in the background through the attachment service, shows a progress
 * dialog before it starts, then hides the dialog and posts the result on the application event
 * bus. init must be called first: it stores the document and returns the stop handle. Stopping
 * sets a flag and interrupts the thread captured in protectedDoInBackground, so the resulting
 * failure is reported as a user abort. A terms-and-conditions failure is rethrown so
 * BaseTask.doInBackground can handle it.
 */
package ch.post.it.epof.android.client.tasks;

import android.content.Context;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.StoppableOperation;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.exception.technical.AbortByUserException;
import ch.post.it.epof.android.client.process.providers.services.AttachmentService;
import ch.post.it.epof.android.client.rest.dto.UploadAttachmentResponseDto;
import ch.post.it.epof.android.client.tasks.result.AttachmentsUploadTaskResult;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.RootContext;

public class AttachmentsUploadTask extends BaseTaskWithInit<AttachmentsUploadTaskParam, Void, AttachmentsUploadTaskResult> {

	@Bean
	AttachmentService attachmentService;

	@RootContext
	Context mContext;

	Document upLoadDoc;
	StoppableOperation stopOperation;
	/**
	 * Volatile because stopOperation writes it on one thread while the background thread reads it
	 * in the catch block.
	 */
	private volatile boolean operationStopped = false;
	/**
	 * Set only while protectedDoInBackground runs and null otherwise, so a stop outside an upload
	 * interrupts nothing.
	 */
	private volatile Thread uploadThread;

	@Override
	public StoppableOperation init(AttachmentsUploadTaskParam... params) {
		// Only the first parameter is used; protectedDoInBackground never sets the document, so
		// results carry null if init was skipped.
		upLoadDoc = params[0].getDocument();
		// Stopping interrupts the thread running the upload, so the request fails at its next write.
		stopOperation = new StoppableOperation() {
			@Override
			public void stopOperation() {
				// Reads the field once, so the null check and the interrupt use the same thread
				// even if the finally block clears the field in between.
				Thread thread = uploadThread;
				if (thread != null) {
					thread.interrupt();
				}
			}
		};
		// Returns the wrapper rather than the interrupting operation, so every stop sets
		// operationStopped before interrupting.
		return new NotifyStop2Me(stopOperation);
	}

	@Override
	protected void onPreExecute() {
		// Clears a stop left over from an earlier run, so it cannot turn this run's failures into
		// aborts.
		operationStopped = false;
		showProgress(R.string.upload_dcument_progress_msg);
	}

	@Override
	protected AttachmentsUploadTaskResult protectedDoInBackground(AttachmentsUploadTaskParam... params) {
		AttachmentsUploadTaskParam param = params[0];
		// Recorded so the stop callback knows which thread to interrupt.
		uploadThread = Thread.currentThread();
		try {
			UploadAttachmentResponseDto res = attachmentService.uploadMessageAttachment(param.getFileName(),
					param.getInputStreamContent(),
					param.getContentType(),
					param.getDraftSessionId(),
					param.getProgressListener());
			return new AttachmentsUploadTaskResult(res, upLoadDoc);
		} catch (TermsAndConditionException e) {
			// Rethrown so BaseTask.doInBackground catches it, keeps a TaskBuilder and, in
			// onPostExecute, starts the terms check that reruns this task.
			throw e;
		} catch (Exception e) {
			// After a stop, any exception becomes an AbortByUserException result, whatever its
			// real cause.
			if (operationStopped) {
				return new AttachmentsUploadTaskResult(new AbortByUserException(), upLoadDoc);
			}
			return new AttachmentsUploadTaskResult(e, upLoadDoc);
		} finally {
			// Cleared so a stop arriving after the upload no longer interrupts this pool thread.
			uploadThread = null;
		}
	}

	@Override
	protected void protectedOnPostExecute(AttachmentsUploadTaskResult result) {
		hideProgress();
		// Posted on success and on failure alike; subscribers tell them apart from the result's
		// contents.
		EpofApplication.getEventBus().post(result);
	}

	@Override
	protected Class<AttachmentsUploadTaskResult> getResultType() {
		// BaseTask uses this class reflectively, building the result through its Exception
		// constructor when, for example, no network is available.
		return AttachmentsUploadTaskResult.class;
	}

	class NotifyStop2Me implements StoppableOperation {
		private StoppableOperation originalStopableOp;

		NotifyStop2Me(StoppableOperation originalStopableOp) {
			this.originalStopableOp = originalStopableOp;
		}

		@Override
		public void stopOperation() {
			// The flag is set first, so that a failure caused by stopping the wrapped operation
			// is reported as a user abort.
			operationStopped = true;
			originalStopableOp.stopOperation();
		}
	}

}
