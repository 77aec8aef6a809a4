package ch.post.it.android.postoauth2kit.model;

import ch.post.it.android.common.utils.PropertiesEnvResolver;

/**
 * Properties resolver with the OAuth2 specific texts and options
 */
public interface OAuthPropertiesEnvResolver extends PropertiesEnvResolver {

    /**
     * Return the authorizationActivityTitle
     *
     * @return the title to be showed on the authorization activity
     */
    String getAuthorizationActivityTitle();

    /**
     * Return the hiddenMessageActivityTitle
     *
     * @return the title to be showed on the hidden message activity in case of hidden window
     */
    String getHiddenMessageActivityTitle();

    /**
     * Return the hiddenMessageActivityBody
     *
     * @return the body of the hidden message activity
     */
    String getHiddenMessageActivityBody();


    /**
     * Whether the error toast is shown to the end user.
     *
     * @return true for displaying the Toast
     */
    boolean showEnduserToastErrorMessage();

}
