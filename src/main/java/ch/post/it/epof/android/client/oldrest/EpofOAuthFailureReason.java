/*
 * Adds a NO_NETWORK OAuth failure reason to those defined by OAuthFailureReason.
 */
package ch.post.it.epof.android.client.oldrest;

import ch.post.it.android.postoauth2kit.service.OAuthAuthFailureReason;
import ch.post.it.android.postoauth2kit.service.OAuthFailureReason;

/** Specific EPof constraint type */
public interface EpofOAuthFailureReason extends OAuthFailureReason {

    OAuthAuthFailureReason NO_NETWORK = new OAuthAuthFailureReason("NO_NETWORK");


}
