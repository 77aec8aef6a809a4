/*
 * Gives the loader its invoice search service: the private constructor keeps the context and
 * resolves InvoiceSearchRestService_ from it before any load runs. rebind stores a new context and
 * resolves the service again.
 */
package ch.post.it.epof.android.client.loaders;

import android.content.Context;

import ch.post.it.epof.android.client.rest.invoice.InvoiceSearchRestService_;

/**
 * Each getInstance_ call builds a new loader bound to the given context.
 */
public final class PaymentStatusLoader_
    extends PaymentStatusLoader
{

    private Context context_;

    private PaymentStatusLoader_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static PaymentStatusLoader_ getInstance_(Context context) {
        return new PaymentStatusLoader_(context);
    }

    private void init_() {
        mInvoiceSearchRestService = InvoiceSearchRestService_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
