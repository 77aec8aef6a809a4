/*
 * Binds GkSenderRestService to an Android Context: getInstance_ builds a new instance each time,
 * and init_, run by the constructor and again by rebind, fills the inherited mServiceGenerator,
 * cipherService and mContext from the context. rebind leaves any proxy already cached in
 * GkSenderRestService in place.
 */
package ch.post.it.epof.android.client.rest.gksender;

import android.content.Context;

import ch.post.it.epof.android.client.process.providers.services.CipherService_;
import ch.post.it.epof.android.client.rest.base.ProtectedServiceGenerator_;

public final class GkSenderRestService_ extends GkSenderRestService {


    private Context context_;

    private GkSenderRestService_(Context context) {
        context_ = context;

        init_();
    }

    public static GkSenderRestService_ getInstance_(Context context) {
        return new GkSenderRestService_(context);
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
