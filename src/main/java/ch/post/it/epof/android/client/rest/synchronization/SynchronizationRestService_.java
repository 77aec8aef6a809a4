/*
 * Supplies a SynchronizationRestService bound to an Android Context. init_ fills the inherited
 * service generator, cipher service and context fields from that context, so the object can make
 * calls as soon as getInstance_ returns it. getInstance_ builds a new instance on every call.
 */
package ch.post.it.epof.android.client.rest.synchronization;

import android.content.Context;

import ch.post.it.epof.android.client.process.providers.services.CipherService_;
import ch.post.it.epof.android.client.rest.base.ProtectedServiceGenerator_;

public final class SynchronizationRestService_ extends SynchronizationRestService {
    private Context context_;

    private SynchronizationRestService_(Context context) {
        this.context_ = context;
        init_();
    }

    public static SynchronizationRestService_ getInstance_(Context context) {
        return new SynchronizationRestService_(context);
    }

    private void init_() {
        this.mServiceGenerator = ProtectedServiceGenerator_.getInstance_(this.context_);
        this.cipherService = CipherService_.getInstance_(this.context_);
        this.mContext = this.context_;
    }

    /**
     * Replaces the stored context and rebuilds all three inherited fields from it, so later calls
     * use the new context.
     */
    public void rebind(Context context) {
        this.context_ = context;
        init_();
    }

}
