/*
 * Factory subclass that binds a presenter to a context: each getInstance_ call creates a new
 * instance whose mContext is set from the given context, and rebind replaces it later.
 */
package ch.post.it.epof.android.client.ui.base.mvp;

import android.content.Context;

public final class MvpBasePresenter_<V> extends MvpBasePresenter<V> {
    private Context context_;

    private MvpBasePresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static <V> MvpBasePresenter_<V> getInstance_(Context context) {
        return new MvpBasePresenter_<V>(context);
    }

    private void init_() {
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
