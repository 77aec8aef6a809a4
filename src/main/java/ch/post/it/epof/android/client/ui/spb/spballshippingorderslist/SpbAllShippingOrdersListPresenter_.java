/*
 * Builds a presenter around a context: getInstance_ always creates a new instance and copies the
 * context into mContext, and rebind later replaces that context the same way.
 */
package ch.post.it.epof.android.client.ui.spb.spballshippingorderslist;

import android.content.Context;

public final class SpbAllShippingOrdersListPresenter_ extends SpbAllShippingOrdersListPresenter {
    private Context context_;

    private SpbAllShippingOrdersListPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static SpbAllShippingOrdersListPresenter_ getInstance_(Context context) {
        return new SpbAllShippingOrdersListPresenter_(context);
    }

    private void init_() {this.mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
