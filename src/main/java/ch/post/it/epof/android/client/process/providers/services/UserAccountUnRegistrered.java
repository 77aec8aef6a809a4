/*
 * Adds a USER_UNREGISTERED OAuth failure reason, shared as a constant through this interface.
 */
package ch.post.it.epof.android.client.process.providers.services;

import ch.post.it.android.postoauth2kit.service.OAuthAuthFailureReason;
import ch.post.it.android.postoauth2kit.service.OAuthFailureReason;

public interface UserAccountUnRegistrered extends OAuthFailureReason {

    OAuthAuthFailureReason USER_UNREGISTERED = new OAuthAuthFailureReason("USER_UNREGISTERED");

}
