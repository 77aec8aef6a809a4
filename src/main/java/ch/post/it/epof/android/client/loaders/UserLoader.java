/*
 * Returns UserManager.getCurrentUser as the load result. UserLoader_ sets the manager field when
 * it builds the loader, and the loader takes no parameters, so it has no init step.
 */
package ch.post.it.epof.android.client.loaders;

import android.content.Context;

import ch.post.it.epof.android.client.domain.model.User;
import ch.post.it.epof.android.client.process.providers.services.UserManager;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Loads the signed-in user from the local database.
 */
@EBean
public class UserLoader extends AbstractAsyncTaskLoader<User> {

    @Bean
    protected UserManager mUserManager;

    public UserLoader(Context context) {
        super(context);
    }

    @Override
    public User computeResult() throws Exception {
        return mUserManager.getCurrentUser();
    }
}
