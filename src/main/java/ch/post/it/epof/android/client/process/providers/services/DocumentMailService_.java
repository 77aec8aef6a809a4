/*
 * Subclass of DocumentMailService that fills its three service fields from a Context. Each
 * getInstance_ call builds a new instance, and rebind stores the new context and re-creates all
 * three services against it.
 */
package ch.post.it.epof.android.client.process.providers.services;

import android.content.Context;

import ch.post.it.epof.android.client.process.document.DocumentManager_;

public final class DocumentMailService_
    extends DocumentMailService
{

    private Context context;

    private DocumentMailService_(Context context) {
        this.context = context;
        init_();
    }

    public static DocumentMailService_ getInstance_(Context context) {
        return new DocumentMailService_(context);
    }

    private void init_() {
        mAttachmentService = AttachmentService_.getInstance_(context);
        mDocumentManager = DocumentManager_.getInstance_(context);
        mCipherService = CipherService_.getInstance_(context);
    }

    public void rebind(Context context) {
        this.context = context;
        init_();
    }

}
