/*
 * Context-holding presenter subclass: each getInstance_ call builds a new presenter and copies its
 * context into the inherited mContext, and rebind swaps in a different context the same way.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.registrationresult;

import android.content.Context;

public final class GkSenderRegistrationResultPresenter_
        extends GkSenderRegistrationResultPresenter {

    private Context context_;

    private GkSenderRegistrationResultPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static GkSenderRegistrationResultPresenter_ getInstance_(Context context) {
        return new GkSenderRegistrationResultPresenter_(context);
    }

    private void init_() {
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
