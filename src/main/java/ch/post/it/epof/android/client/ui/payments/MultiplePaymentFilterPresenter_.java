/*
 * Subclass that binds a Context to the presenter: getInstance_ builds an instance for a context,
 * and rebind later swaps it.
 */
package ch.post.it.epof.android.client.ui.payments;

import android.content.Context;

public final class MultiplePaymentFilterPresenter_ extends MultiplePaymentFilterPresenter {

    private Context context_;

    private MultiplePaymentFilterPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static MultiplePaymentFilterPresenter_ getInstance_(Context context) {
        return new MultiplePaymentFilterPresenter_( context );
    }

    /**
     * Copies context_ into the inherited mContext, so the constructor and rebind both leave the
     * two fields equal.
     */
    private void init_() {
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
