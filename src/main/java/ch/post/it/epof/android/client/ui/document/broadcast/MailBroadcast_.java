/*
 * Builds a MailBroadcast bound to a context, filling its four services from their factories. The
 * context becomes mActivity only when it is an Activity; otherwise a warning is logged and
 * mActivity is left unchanged. Every mail flow uses mActivity, so callers must pass an Activity.
 * rebind repeats the injection for a new context, and getInstance_ returns a new object each call.
 */
package ch.post.it.epof.android.client.ui.document.broadcast;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import ch.post.it.epof.android.client.process.document.DocumentManager_;
import ch.post.it.epof.android.client.process.providers.services.AttachmentService_;
import ch.post.it.epof.android.client.process.providers.services.CipherService_;
import ch.post.it.epof.android.client.process.providers.services.DocumentMailService_;

public final class MailBroadcast_
    extends MailBroadcast
{

    private Context context_;

    private MailBroadcast_(Context context) {
        context_ = context;
        init_();
    }

    public static MailBroadcast_ getInstance_(Context context) {
        return new MailBroadcast_(context);
    }

    private void init_() {
        mDocumentMailService = DocumentMailService_.getInstance_(context_);
        mDocumentManager = DocumentManager_.getInstance_(context_);
        mAttachmentService = AttachmentService_.getInstance_(context_);
        mCipherService = CipherService_.getInstance_(context_);
        // mActivity is the only field tied to the context type; the services are created either
        // way.
        if (context_ instanceof Activity) {
            mActivity = ((Activity) context_);
        } else {
            Log.w("MailBroadcast_", (("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext Activity won't be populated"));
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
