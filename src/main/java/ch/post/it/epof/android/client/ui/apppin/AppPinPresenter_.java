/*
 * Binds a Context to the base presenter's mContext; getInstance_ returns a fresh instance on every
 * call, and rebind swaps the context later.
 */
package ch.post.it.epof.android.client.ui.apppin;

import android.content.Context;

public final class AppPinPresenter_
    extends AppPinPresenter
{

    private Context context_;

    private AppPinPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static AppPinPresenter_ getInstance_(Context context) {
        return new AppPinPresenter_(context);
    }

    private void init_() {
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
