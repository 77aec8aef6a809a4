/*
 * Extends the OAuth failure reason type with one shared constant, INTERNAL_SERVER_ERROR, an
 * OAuthAuthFailureReason built from its name string alone.
 */
package ch.post.it.epof.android.client.process.providers.services;

import ch.post.it.android.postoauth2kit.service.OAuthAuthFailureReason;
import ch.post.it.android.postoauth2kit.service.OAuthFailureReason;

public interface BackEndServiceOutOffService extends OAuthFailureReason {

    /**
     * Indicates that an INTERNAL_SERVER_ERROR has been occurred.
     */
    OAuthAuthFailureReason INTERNAL_SERVER_ERROR = new OAuthAuthFailureReason("INTERNAL_SERVER_ERROR");

}
