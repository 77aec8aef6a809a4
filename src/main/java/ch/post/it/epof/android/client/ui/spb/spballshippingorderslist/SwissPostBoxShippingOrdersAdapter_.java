/*
 * Supplies the Context for the adapter: getInstance_ stores the given context and copies it into
 * mActivity, and rebind replaces it the same way, so later binds use the new context's strings and
 * colours.
 */
package ch.post.it.epof.android.client.ui.spb.spballshippingorderslist;

import android.content.Context;

public final class SwissPostBoxShippingOrdersAdapter_
    extends SwissPostBoxShippingOrdersAdapter
{

    private Context context_;

    private SwissPostBoxShippingOrdersAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static SwissPostBoxShippingOrdersAdapter_ getInstance_(Context context) {
        return new SwissPostBoxShippingOrdersAdapter_(context);
    }

    private void init_() {
        mActivity = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
