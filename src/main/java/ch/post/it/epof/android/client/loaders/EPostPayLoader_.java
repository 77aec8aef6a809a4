/*
 * Fills the loader's payment REST service before any load: the private constructor keeps the
 * context and resolves PaymentRestService_ from it, so computeResult can call the service at once.
 */
package ch.post.it.epof.android.client.loaders;

import android.content.Context;

import ch.post.it.epof.android.client.rest.payment.PaymentRestService_;

/**
 * Each getInstance_ call builds a new loader bound to the given context.
 */
public final class EPostPayLoader_
    extends EPostPayLoader
{

    private Context context_;

    private EPostPayLoader_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static EPostPayLoader_ getInstance_(Context context) {
        return new EPostPayLoader_(context);
    }

    private void init_() {
        mPaymentRestService = PaymentRestService_.getInstance_(context_);
    }

    /**
     * Stores the new context and looks the service up again from it, so the service field follows
     * the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
