/*
 * Loads the reply channels for a document through DocumentManager and posts a
 * GetReplyChannelResult on the event bus. The result carries the parameter's mailing type, the
 * response and the document, or the exception. Unlike the payment history task, it neither locks
 * orientation nor shows progress.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.process.document.DocumentManager;
import ch.post.it.epof.android.client.rest.dto.ReplyChannelResponseDto;
import ch.post.it.epof.android.client.tasks.parameter.GetReplyChannelParameter;
import ch.post.it.epof.android.client.tasks.result.GetReplyChannelResult;

public class GetReplyChannelsTask extends BaseTask<GetReplyChannelParameter, Void, GetReplyChannelResult> {

	DocumentManager mDocumentManager;

	@Override
	protected GetReplyChannelResult protectedDoInBackground(
			GetReplyChannelParameter... params) throws ConflictException {

		// Every exception is caught here, so the declared ConflictException never leaves this
		// method. An empty parameter array or a null document also ends as an error result.
		try {

			GetReplyChannelParameter parameter = params[0];
			Document document = parameter.getDocument();
			ReplyChannelResponseDto response = mDocumentManager.getReplyChannels(document.getId());
			return new GetReplyChannelResult(parameter.getMailingType(), response, document);

		} catch (Exception e) {
			return new GetReplyChannelResult(e);
		}
	}

	@Override
	protected void protectedOnPostExecute(GetReplyChannelResult result) {
		EpofApplication.getEventBus().post(result);
	}

	@Override
	protected Class<GetReplyChannelResult> getResultType() {
		return GetReplyChannelResult.class;
	}
}
