/*
 * Factory subclass that ties the presenter to a Context. getInstance_ builds a new instance each
 * time, and rebind swaps the Context and copies it into the inherited mContext that the task
 * factories use.
 */
package ch.post.it.epof.android.client.ui.spb.spbshippingorderdetails;

import android.content.Context;

public final class SpbShippingOrderDetailsPresenter_
    extends SpbShippingOrderDetailsPresenter
{

    private Context context_;

    private SpbShippingOrderDetailsPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static SpbShippingOrderDetailsPresenter_ getInstance_(Context context) {
        return new SpbShippingOrderDetailsPresenter_(context);
    }

    private void init_() {
        // Every task the presenter creates uses this Context.
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
