/*
 * Builds a ShareBroadcast bound to a context, supplying its cipher and attachment services from
 * their factories, and sets mActivity only for an Activity context, logging a warning otherwise.
 * share uses mActivity throughout, so callers pass an Activity. rebind repeats the injection for a
 * new context; getInstance_ returns a new object each call.
 */
package ch.post.it.epof.android.client.ui.document.broadcast;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import ch.post.it.epof.android.client.process.providers.services.AttachmentService_;
import ch.post.it.epof.android.client.process.providers.services.CipherService_;

public final class ShareBroadcast_
    extends ShareBroadcast
{

    private Context context_;

    private ShareBroadcast_(Context context) {
        context_ = context;
        init_();
    }

    public static ShareBroadcast_ getInstance_(Context context) {
        return new ShareBroadcast_(context);
    }

    private void init_() {
        mCipherService = CipherService_.getInstance_(context_);
        mAttachmentService = AttachmentService_.getInstance_(context_);
        // Only an Activity can host the dialogs and start the chooser, so other contexts leave
        // mActivity unchanged.
        if (context_ instanceof Activity) {
            mActivity = ((Activity) context_);
        } else {
            Log.w("ShareBroadcast_", (("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext Activity won't be populated"));
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
