/*
 * Looks up the reply restrictions for a contact and document type through DocumentManager. A
 * progress indicator shown from onPreExecute stays up until protectedOnPostExecute has posted the
 * result on the event bus.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Channel;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.process.document.DocumentManager;
import ch.post.it.epof.android.client.tasks.parameter.GetReplyRestrictionsParameter;
import ch.post.it.epof.android.client.tasks.result.GetReplyRestrictionsResult;

public class GetReplyRestrictionsTask extends BaseTask<GetReplyRestrictionsParameter, Void, GetReplyRestrictionsResult> {

	DocumentManager mDocumentManager;

	@Override
	protected void onPreExecute() {
		showProgress(R.string.updateMailingChannel);
	}

	@Override
	protected GetReplyRestrictionsResult protectedDoInBackground(
			final GetReplyRestrictionsParameter... params) {
		// Read before the try, so an empty parameter array throws out of the method instead of
		// becoming an error result.
		GetReplyRestrictionsParameter parameter = params[0];
		try {
			Channel channel = mDocumentManager.getReplyRestrictions(parameter.getContact(),
					parameter.getDocumentType());
			return new GetReplyRestrictionsResult(channel);
        } catch(TermsAndConditionException tandc) {
            throw tandc;
		} catch (Exception e) {
			return new GetReplyRestrictionsResult(e);
		}
	}

	@Override
	protected void protectedOnPostExecute(final GetReplyRestrictionsResult result) {
		EpofApplication.getEventBus().post(result);
		hideProgress();
	}

	@Override
	protected Class<GetReplyRestrictionsResult> getResultType() {
		return GetReplyRestrictionsResult.class;
	}
}
