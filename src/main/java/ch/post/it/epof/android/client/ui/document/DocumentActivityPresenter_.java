/*
 * Creates a new presenter for a Context on each getInstance_ call and copies that context into the
 * inherited mContext; rebind swaps the context later by the same path.
 */
package ch.post.it.epof.android.client.ui.document;

import android.content.Context;

public final class DocumentActivityPresenter_ extends DocumentActivityPresenter {


    private Context context_;

    private DocumentActivityPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static DocumentActivityPresenter_ getInstance_(Context context) {
        return new DocumentActivityPresenter_(context);
    }

    private void init_() {
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
