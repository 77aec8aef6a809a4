/*
 * Presenter subclass created per call by getInstance_, storing the given Context and copying it
 * into the inherited mContext used for tasks and strings; rebind swaps that context later.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.senderlist;

import android.content.Context;

public final class GkSenderListPresenter_
        extends GkSenderListPresenter {
    private Context context_;

    private GkSenderListPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static GkSenderListPresenter_ getInstance_(Context context) {
        return new GkSenderListPresenter_(context);
    }

    private void init_() {
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
