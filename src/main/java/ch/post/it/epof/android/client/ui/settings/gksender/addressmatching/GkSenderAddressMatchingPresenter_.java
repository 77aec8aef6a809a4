/*
 * Subclass of the address matching presenter that fills in its collaborators from a Context:
 * getInstance_ builds one bound to the given context, and init_ sets the file share broadcast, the
 * REST service and the inherited context from it.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.addressmatching;

import android.content.Context;

import ch.post.it.epof.android.client.rest.gksender.GkSenderRestService_;
import ch.post.it.epof.android.client.ui.document.broadcast.GenericFileShareBroadcast_;

public final class GkSenderAddressMatchingPresenter_
    extends GkSenderAddressMatchingPresenter
{

    private Context context_;

    private GkSenderAddressMatchingPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static GkSenderAddressMatchingPresenter_ getInstance_(Context context) {
        return new GkSenderAddressMatchingPresenter_(context);
    }

    private void init_() {
        mGenericFileShareBroadcast = GenericFileShareBroadcast_.getInstance_(context_);
        mGkSenderRestService = GkSenderRestService_.getInstance_(context_);
        mContext = context_;
    }

    /**
     * Repeats init_, so all three collaborators are replaced with instances taken from the new
     * context, not just the stored context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
