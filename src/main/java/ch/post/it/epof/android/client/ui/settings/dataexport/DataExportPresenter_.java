/*
 * Subclass of DataExportPresenter that keeps a context and copies it into mContext. getInstance_
 * builds a new presenter on each call, and rebind swaps in another context and copies it again.
 */
package ch.post.it.epof.android.client.ui.settings.dataexport;

import android.content.Context;

/////////////////////////////////////////////////////////////////
// THIS IS A GENERATED SOURCE, DO NOT MODIFY!
/////////////////////////////////////////////////////////////////
@SuppressWarnings("unused")
public final class DataExportPresenter_
    extends DataExportPresenter
{

    private Context context_;

    private DataExportPresenter_(Context context) {
        super();
        context_ = context;
        init_();
    }

    public static DataExportPresenter_ getInstance_(Context context) {
        return new DataExportPresenter_(context);
    }

    private void init_() {
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
