/*
 * Builds presenter instances bound to an Android Context: getInstance_ creates one, and both the
 * constructor and rebind store the context and copy it into mContext.
 */
package ch.post.it.epof.android.client.ui.addaccount;

import android.content.Context;

public final class EPayAccountAddPresenter_ extends EPayAccountAddPresenter {

    private Context context_;

    private EPayAccountAddPresenter_( final Context context) {
        context_ = context;
        init_();
    }

    public static EPayAccountAddPresenter_ getInstance_( final Context context) {
        return new EPayAccountAddPresenter_(context);
    }

    private void init_() {
        mContext = context_;
    }

    public void rebind( final Context context) {
        context_ = context;
        init_();
    }

}
