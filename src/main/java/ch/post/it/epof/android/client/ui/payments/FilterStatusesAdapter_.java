/*
 * Supplies the status filter adapter through getInstance_, which stores the given Context and
 * copies it into the inherited mContext field. rebind replaces that Context later in the same way.
 */
package ch.post.it.epof.android.client.ui.payments;

import android.content.Context;

public final class FilterStatusesAdapter_
    extends FilterStatusesAdapter
{

    private Context context_;

    private FilterStatusesAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static FilterStatusesAdapter_ getInstance_(Context context) {
        return new FilterStatusesAdapter_(context);
    }

    private void init_() {
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
