/*
 * Creates an AccountTerminationPendentPresenter bound to a Context: getInstance_ builds one from
 * the given context, and rebind later replaces it; both paths copy the context into the inherited
 * mContext through init_.
 */
package ch.post.it.epof.android.client.ui.settings.generalsettings;

import android.content.Context;

public final class AccountTerminationPendentPresenter_
    extends AccountTerminationPendentPresenter
{

    private Context context_;

    private AccountTerminationPendentPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static AccountTerminationPendentPresenter_ getInstance_(Context context) {
        return new AccountTerminationPendentPresenter_(context);
    }

    private void init_() {
        mContext = context_;
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
