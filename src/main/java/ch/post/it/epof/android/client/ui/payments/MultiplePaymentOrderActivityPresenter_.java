/*
 * Subclass that ties a Context to the order presenter: getInstance_ creates an instance for a
 * context, and rebind replaces it later.
 */
package ch.post.it.epof.android.client.ui.payments;

import android.content.Context;

public final class MultiplePaymentOrderActivityPresenter_ extends MultiplePaymentOrderActivityPresenter {

    private Context context_;

    private MultiplePaymentOrderActivityPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static MultiplePaymentOrderActivityPresenter_ getInstance_(Context context) {
        return new MultiplePaymentOrderActivityPresenter_( context );
    }

    /**
     * Both the constructor and rebind route through here, so the inherited mContext always matches
     * context_.
     */
    private void init_() {
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
