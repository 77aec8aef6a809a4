/*
 * Creates DocumentInfoPresenter instances bound to a Context, filling in its document manager and
 * context; each getInstance_ call builds a new presenter.
 */
package ch.post.it.epof.android.client.ui.document.info;

import android.content.Context;

import ch.post.it.epof.android.client.process.document.DocumentManager_;

public final class DocumentInfoPresenter_
    extends DocumentInfoPresenter
{

    private Context context_;

    private DocumentInfoPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static DocumentInfoPresenter_ getInstance_(Context context) {
        return new DocumentInfoPresenter_(context);
    }

    private void init_() {
        mDocumentManager = DocumentManager_.getInstance_(context_);
        mContext = context_;
        mContext = context_;
    }

    /**
     * Replaces the context and runs the same setup again, so the manager is also obtained for the
     * new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
