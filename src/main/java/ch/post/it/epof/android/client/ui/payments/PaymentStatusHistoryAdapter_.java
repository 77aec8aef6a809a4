/*
 * Subclass that supplies the Context the base adapter reads: getInstance_ builds an instance with
 * it copied into mContext, and rebind replaces it on an existing instance.
 */
package ch.post.it.epof.android.client.ui.payments;

import android.content.Context;

public final class PaymentStatusHistoryAdapter_ extends PaymentStatusHistoryAdapter {

    private Context context_;

    private PaymentStatusHistoryAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static PaymentStatusHistoryAdapter_ getInstance_(Context context) {
        return new PaymentStatusHistoryAdapter_(context);
    }

    private void init_() {
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
