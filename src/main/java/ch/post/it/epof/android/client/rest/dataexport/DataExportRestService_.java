/*
 * Wires a DataExportRestService to a context by assigning the inherited service generator, cipher
 * service and context. Each getInstance_ call builds a new instance.
 */
package ch.post.it.epof.android.client.rest.dataexport;

import android.content.Context;

import ch.post.it.epof.android.client.process.providers.services.CipherService_;
import ch.post.it.epof.android.client.rest.base.ProtectedServiceGenerator_;

public final class DataExportRestService_ extends DataExportRestService {
    private Context context_;

    private DataExportRestService_(Context context) {
        context_ = context;
        init_();
    }

    public static DataExportRestService_ getInstance_(Context context) {
        return new DataExportRestService_(context);
    }

    private void init_() {
        mServiceGenerator = ProtectedServiceGenerator_.getInstance_(context_);
        cipherService = CipherService_.getInstance_(context_);
        mContext = context_;
    }

    /**
     * Reruns the same wiring as the constructor, so the generator, cipher service and context are
     * all fetched again for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
