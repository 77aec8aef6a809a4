/*
 * Supplies the invoice list adapter through getInstance_, which stores the given Context and
 * copies it into the inherited mContext field. The body rows need that field to load strings.
 * rebind replaces the Context later.
 */
package ch.post.it.epof.android.client.ui.payments;

import android.content.Context;

public final class InvoiceWithAdditionalDataListAdapter_
    extends InvoiceWithAdditionalDataListAdapter
{

    private Context context_;

    private InvoiceWithAdditionalDataListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static InvoiceWithAdditionalDataListAdapter_ getInstance_(Context context) {
        return new InvoiceWithAdditionalDataListAdapter_(context);
    }

    private void init_() {
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
