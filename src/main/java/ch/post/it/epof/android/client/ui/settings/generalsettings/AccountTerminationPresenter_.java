/*
 * Creates an AccountTerminationPresenter bound to a Context; getInstance_ and rebind both store
 * the context and copy it into mContext, which the failure handlers need to resolve alert strings.
 */
package ch.post.it.epof.android.client.ui.settings.generalsettings;

import android.content.Context;

public final class AccountTerminationPresenter_
    extends AccountTerminationPresenter
{

    private Context context_;

    private AccountTerminationPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static AccountTerminationPresenter_ getInstance_(Context context) {
        return new AccountTerminationPresenter_(context);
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
