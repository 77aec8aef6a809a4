/*
 * Wires the base REST service's dependencies from an Android Context. Each getInstance_ call
 * builds a new object, and init_ fills the inherited service generator, cipher service and context
 * from that Context. rebind repeats init_, so all three fields follow the new Context together.
 */
package ch.post.it.epof.android.client.rest.scanandpay;

import android.content.Context;

import ch.post.it.epof.android.client.process.providers.services.CipherService_;
import ch.post.it.epof.android.client.rest.base.ProtectedServiceGenerator_;

public final class ScanAndPayRestService_
    extends ScanAndPayRestService
{

    private Context context;

    private ScanAndPayRestService_(Context context) {
        this.context = context;
        init_();
    }

    public static ScanAndPayRestService_ getInstance_(Context context) {
        return new ScanAndPayRestService_(context);
    }

    /**
     * All three inherited fields are refetched for the new Context, not just the context field.
     */
    public void rebind(Context context) {
        this.context = context;
        init_();
    }

    private void init_() {
        mServiceGenerator = ProtectedServiceGenerator_.getInstance_(context);
        cipherService = CipherService_.getInstance_(context);
        mContext = context;
    }

}
