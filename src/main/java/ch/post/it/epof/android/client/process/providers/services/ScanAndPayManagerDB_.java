/*
 * Subclass of ScanAndPayManagerDB that fills docSync and the inherited rootContext from a Context.
 * Each getInstance_ call makes a fresh instance, and rebind wires both again against a new
 * context.
 */
package ch.post.it.epof.android.client.process.providers.services;

import android.content.Context;

import ch.post.it.epof.android.client.process.synchronisation.DocumentSynchronizer2_;

public final class ScanAndPayManagerDB_
    extends ScanAndPayManagerDB
{

    private Context context;

    private ScanAndPayManagerDB_(Context context) {
        this.context = context;
        init_();
    }

    public static ScanAndPayManagerDB_ getInstance_(Context context) {
        return new ScanAndPayManagerDB_(context);
    }

    private void init_() {
        docSync = DocumentSynchronizer2_.getInstance_(context);
        rootContext = context;
    }

    public void rebind(Context context) {
        this.context = context;
        init_();
    }

}
