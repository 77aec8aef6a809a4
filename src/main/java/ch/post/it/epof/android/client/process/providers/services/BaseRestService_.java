/*
 * Concrete subclass whose factory builds a new instance on every call and wires the service
 * generator, the shared cipher service and the context from the given context; rebind swaps the
 * context and repeats that wiring.
 */
package ch.post.it.epof.android.client.process.providers.services;

import android.content.Context;

import ch.post.it.epof.android.client.rest.base.ProtectedServiceGenerator_;

public final class BaseRestService_ extends BaseRestService {

    private Context context_;

    private BaseRestService_(Context context) {
        super();
        context_ = context;
        init_();
    }

    public static BaseRestService_ getInstance_(Context context) {
        return new BaseRestService_(context);
    }

    private void init_() {
        mServiceGenerator = ProtectedServiceGenerator_.getInstance_(context_);
        cipherService = CipherService_.getInstance_(context_);
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
