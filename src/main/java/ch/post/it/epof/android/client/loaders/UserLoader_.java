/*
 * Supplies the user loader's UserManager: the private constructor stores the context and resolves
 * UserManager_ from it before any load runs. rebind stores a new context and resolves the manager
 * once more.
 */
package ch.post.it.epof.android.client.loaders;

import android.content.Context;

import ch.post.it.epof.android.client.process.providers.services.UserManager_;

/**
 * Each getInstance_ call builds a new loader bound to the given context.
 */
public final class UserLoader_
    extends UserLoader
{

    private Context context_;

    private UserLoader_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static UserLoader_ getInstance_(Context context) {
        return new UserLoader_(context);
    }

    private void init_() {
        mUserManager = UserManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
