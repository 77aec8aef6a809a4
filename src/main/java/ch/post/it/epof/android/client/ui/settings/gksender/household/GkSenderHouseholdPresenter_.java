/*
 * Creates the presenter: getInstance_ returns a new instance on every call. init_ copies the given
 * context into the inherited mContext, which tasks, strings and dialogs use, and rebind replaces
 * that context.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.household;

import android.content.Context;

public final class GkSenderHouseholdPresenter_
    extends GkSenderHouseholdPresenter
{
    private Context context_;

    private GkSenderHouseholdPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static GkSenderHouseholdPresenter_ getInstance_(Context context) {
        return new GkSenderHouseholdPresenter_(context);
    }

    private void init_() {
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
