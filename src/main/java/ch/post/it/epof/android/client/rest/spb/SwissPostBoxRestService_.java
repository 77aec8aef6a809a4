/*
 * Creates SwissPostBoxRestService instances tied to an Android Context, filling the inherited
 * service generator, cipher service and context fields from the ProtectedServiceGenerator_ and
 * CipherService_ factories for that context.
 */
package ch.post.it.epof.android.client.rest.spb;

import android.content.Context;

import ch.post.it.epof.android.client.process.providers.services.CipherService_;
import ch.post.it.epof.android.client.rest.base.ProtectedServiceGenerator_;

public final class SwissPostBoxRestService_ extends SwissPostBoxRestService {
    private Context context_;

    private SwissPostBoxRestService_(Context context) {
        context_ = context;
        init_();
    }

    public static SwissPostBoxRestService_ getInstance_(Context context) {
        // A new instance is built on every call; nothing is cached here.
        return new SwissPostBoxRestService_(context);
    }

    private void init_() {
        mServiceGenerator = ProtectedServiceGenerator_.getInstance_(context_);
        cipherService = CipherService_.getInstance_(context_);
        mContext = context_;
    }

    /**
     * Re-running init_ refreshes all three inherited fields, so they follow the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
