/*
 * Builds a ScanAndPayFilesManagement bound to a Context and fills its cipher service and ctx from
 * that Context, so copyCipheredFileTo can run.
 */
package ch.post.it.epof.android.client.ui.scanandpay;

import android.content.Context;

import ch.post.it.epof.android.client.process.providers.services.CipherService_;

public final class ScanAndPayFilesManagement_
        extends ScanAndPayFilesManagement {
    private Context context_;

    private ScanAndPayFilesManagement_(Context context) {
        context_ = context;
        init_();
    }

    public static ScanAndPayFilesManagement_ getInstance_(Context context) {
        return new ScanAndPayFilesManagement_(context);
    }

    private void init_() {
        mCipherService = CipherService_.getInstance_(context_);
        ctx = context_;
    }

    /**
     * Switches to a new Context and fetches the cipher service again for it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
