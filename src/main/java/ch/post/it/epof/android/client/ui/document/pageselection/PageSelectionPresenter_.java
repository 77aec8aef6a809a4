/*
 * Builds PageSelectionPresenter with a context and its attachment and cipher services.
 * getInstance_ always constructs a new presenter, so callers never share one. rebind swaps the
 * context and fetches both services and mContext again.
 */
package ch.post.it.epof.android.client.ui.document.pageselection;

import android.content.Context;

import ch.post.it.epof.android.client.process.providers.services.AttachmentService_;
import ch.post.it.epof.android.client.process.providers.services.CipherService_;

public final class PageSelectionPresenter_
        extends PageSelectionPresenter {

    private Context context_;

    private PageSelectionPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static PageSelectionPresenter_ getInstance_(Context context) {
        return new PageSelectionPresenter_(context);
    }

    private void init_() {
        // Runs on construction and on every rebind, so the services always match the current
        // context.
        mAttachmentService = AttachmentService_.getInstance_(context_);
        cipherService = CipherService_.getInstance_(context_);
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
