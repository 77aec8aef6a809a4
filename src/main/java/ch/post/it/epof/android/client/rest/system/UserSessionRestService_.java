/*
 * Supplies a UserSessionRestService bound to an Android Context. init_ sets the inherited service
 * generator, cipher service and context fields from that context. getInstance_ builds a new
 * instance on each call.
 */
package ch.post.it.epof.android.client.rest.system;

import android.content.Context;

import ch.post.it.epof.android.client.process.providers.services.CipherService_;
import ch.post.it.epof.android.client.rest.base.ProtectedServiceGenerator_;

public final class UserSessionRestService_ extends UserSessionRestService {
    private Context context_;

    private UserSessionRestService_(Context context) {
        this.context_ = context;
        init_();
    }

    public static UserSessionRestService_ getInstance_(Context context) {
        return new UserSessionRestService_(context);
    }

    private void init_() {
        this.mServiceGenerator = ProtectedServiceGenerator_.getInstance_(this.context_);
        this.cipherService = CipherService_.getInstance_(this.context_);
        this.mContext = this.context_;
    }

    /**
     * Swaps the stored context and rebuilds the service generator, cipher service and context
     * fields from it.
     */
    public void rebind(Context context) {
        this.context_ = context;
        init_();
    }

}
