/*
 * Creates FullTextSearchRestService instances tied to an Android Context, filling the inherited
 * service generator, cipher service and context fields from the ProtectedServiceGenerator_ and
 * CipherService_ factories for that context.
 */
package ch.post.it.epof.android.client.rest.search;

import android.content.Context;

import ch.post.it.epof.android.client.process.providers.services.CipherService_;
import ch.post.it.epof.android.client.rest.base.ProtectedServiceGenerator_;

public final class FullTextSearchRestService_ extends FullTextSearchRestService {
    private Context context_;

    private FullTextSearchRestService_(Context context) {
        context_ = context;
        init_();
    }

    public static FullTextSearchRestService_ getInstance_(Context context) {
        // A new instance is built on every call; nothing is cached here.
        return new FullTextSearchRestService_(context);
    }

    private void init_() {
        mServiceGenerator = ProtectedServiceGenerator_.getInstance_(context_);
        cipherService = CipherService_.getInstance_(context_);
        mContext = context_;
    }

    /**
     * Re-running init_ refreshes all three inherited fields, so the generator and cipher service
     * match the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
