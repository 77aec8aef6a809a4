/*
 * Builds the presenter around a Context and copies it into the inherited mContext, which is used
 * for tasks and string lookups; rebind replaces the context and copies it again.
 */
package ch.post.it.epof.android.client.ui.settings.bankaccounts;

import android.content.Context;

public final class BankAccountsPresenter_
    extends BankAccountsPresenter
{

    private Context context;

    private BankAccountsPresenter_(Context context) {
        this.context = context;
        init();
    }

    public static BankAccountsPresenter_ getInstance_(Context context) {
        // Each call returns a new instance.
        return new BankAccountsPresenter_(context);
    }

    private void init() {
        mContext = context;
        mContext = context;
    }

    public void rebind(Context context) {
        this.context = context;
        init();
    }

}
