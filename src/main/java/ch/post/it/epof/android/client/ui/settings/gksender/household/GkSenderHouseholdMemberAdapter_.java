/*
 * Creates the member adapter: getInstance_ builds a new instance on every call that holds the
 * given context. init_ is empty, so rebind only replaces the stored context.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.household;

import android.content.Context;

public final  class GkSenderHouseholdMemberAdapter_
    extends GkSenderHouseholdMemberAdapter
{
    private Context context_;

    private GkSenderHouseholdMemberAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static GkSenderHouseholdMemberAdapter_ getInstance_(Context context) {
        return new GkSenderHouseholdMemberAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
