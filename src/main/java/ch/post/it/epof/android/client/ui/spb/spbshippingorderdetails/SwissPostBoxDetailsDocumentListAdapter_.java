/*
 * Factory subclass that builds the adapter for a Context. init_ fills the three service fields and
 * mContext. Because this runs in the constructor, the services are set before any holder can build
 * the shared Picasso. rebind swaps the Context and fetches the services again.
 */
package ch.post.it.epof.android.client.ui.spb.spbshippingorderdetails;

import android.content.Context;

import ch.post.it.epof.android.client.process.providers.services.AttachmentService_;
import ch.post.it.epof.android.client.process.providers.services.CipherService_;
import ch.post.it.epof.android.client.process.spb.SwissPostBoxManager_;

public final class SwissPostBoxDetailsDocumentListAdapter_
    extends SwissPostBoxDetailsDocumentListAdapter
{

    private Context context_;

    private SwissPostBoxDetailsDocumentListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static SwissPostBoxDetailsDocumentListAdapter_ getInstance_(Context context) {
        return new SwissPostBoxDetailsDocumentListAdapter_(context);
    }

    private void init_() {
        // All the services are fetched with the same Context that is stored in mContext below.
        swissPostBoxService = SwissPostBoxManager_.getInstance_(context_);
        cipherService = CipherService_.getInstance_(context_);
        mAttachmentService = AttachmentService_.getInstance_(context_);
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
