/*
 * Provides the Context the base adapter reads: getInstance_ builds an adapter and copies its
 * context into mContext, and rebind swaps in another context the same way.
 */
package ch.post.it.epof.android.client.ui.payments;

import android.content.Context;

public final class UserPaymentWithAdditionalDataListAdapter_ extends UserPaymentWithAdditionalDataListAdapter {
    private Context context_;

    private UserPaymentWithAdditionalDataListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static UserPaymentWithAdditionalDataListAdapter_ getInstance_(Context context) {
        return new UserPaymentWithAdditionalDataListAdapter_(context);
    }

    private void init_() {
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
