/*
 * Subclass that supplies the presenter's context. getInstance_ builds a new instance on each call,
 * and rebind swaps the context, with init_ copying it into the inherited mContext each time.
 */
package ch.post.it.epof.android.client.ui.payments;

import android.content.Context;

public final class MultiplePaymentOrderFragmentPresenter_
        extends MultiplePaymentOrderFragmentPresenter {

    private Context context;

    private MultiplePaymentOrderFragmentPresenter_(Context context) {
        this.context = context;
        init_();
    }

    public static MultiplePaymentOrderFragmentPresenter_ getInstance_(Context context) {
        return new MultiplePaymentOrderFragmentPresenter_(context);
    }

    private void init_() {
        mContext = context;
    }

    public void rebind(Context context) {
        this.context = context;
        init_();
    }

}
