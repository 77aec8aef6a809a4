/*
 * Wires a DocumentRestService to a context. It assigns the inherited service generator, cipher
 * service and context plus the cache directory manager, then calls init() to resolve the download
 * directory. getInstance_ returns a new instance on every call.
 */
package ch.post.it.epof.android.client.rest.document;

import android.content.Context;

import ch.post.it.epof.android.client.persistence.file.CacheDirManager_;
import ch.post.it.epof.android.client.process.providers.services.CipherService_;
import ch.post.it.epof.android.client.rest.base.ProtectedServiceGenerator_;

public final class DocumentRestService_ extends DocumentRestService {
    private Context context_;

    private DocumentRestService_(Context context) {
        context_ = context;
        init_();
    }

    public static DocumentRestService_ getInstance_(Context context) {
        return new DocumentRestService_(context);
    }

    private void init_() {
        mServiceGenerator = ProtectedServiceGenerator_.getInstance_(context_);
        cipherService = CipherService_.getInstance_(context_);
        mCacheDirManager = CacheDirManager_.getInstance_(context_);
        mContext = context_;
        // Runs last, after every collaborator is assigned, and again on each rebind.
        init();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
