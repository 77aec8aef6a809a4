/*
 * Builds a GenericFileShareBroadcast bound to a context: the constructor and rebind both inject
 * service instances and the context, then call init so the cache path is set before share is used.
 * getInstance_ returns a new object each call.
 */
package ch.post.it.epof.android.client.ui.document.broadcast;

import android.content.Context;

import ch.post.it.epof.android.client.process.providers.services.BaseRestService_;
import ch.post.it.epof.android.client.process.providers.services.CipherService_;

public final class GenericFileShareBroadcast_
    extends GenericFileShareBroadcast
{

    private Context context_;

    private GenericFileShareBroadcast_(Context context) {
        context_ = context;
        init_();
    }

    public static GenericFileShareBroadcast_ getInstance_(Context context) {
        return new GenericFileShareBroadcast_(context);
    }

    private void init_() {
        mCipherService = CipherService_.getInstance_(context_);
        mBaseRestService = BaseRestService_.getInstance_(context_);
        // mContext must be set before init, which reads its cache directory.
        mContext = context_;
        init();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
