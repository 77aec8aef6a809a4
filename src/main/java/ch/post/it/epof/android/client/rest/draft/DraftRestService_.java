/*
 * Binds DraftRestService to an Android Context. Each getInstance_ call builds a new object whose
 * init fills the inherited service generator, cipher service and context from that Context. rebind
 * swaps the Context and runs init again, so all three collaborators are fetched anew for the new
 * Context.
 */
package ch.post.it.epof.android.client.rest.draft;

import android.content.Context;

import ch.post.it.epof.android.client.process.providers.services.CipherService_;
import ch.post.it.epof.android.client.rest.base.ProtectedServiceGenerator_;

public final class DraftRestService_ extends DraftRestService
{
    private Context context;

    private DraftRestService_(Context context) {
        this.context = context;
        init();
    }

    public static DraftRestService_ getInstance_(Context context) {
        return new DraftRestService_(context);
    }

    private void init() {
        mServiceGenerator = ProtectedServiceGenerator_.getInstance_(context);
        cipherService = CipherService_.getInstance_(context);
        mContext = context;
    }

    public void rebind(Context context) {
        this.context = context;
        init();
    }

}
