/*
 * Shared contract for sender DTOs: identifier, subscription status, name and a household flag,
 * each with a getter and a setter. GkSenderDto implements it.
 */
package ch.post.it.epof.android.client.rest.dto.gksender;

import ch.post.it.epof.android.client.domain.model.GkSenderSubscriptionStatus;

import java.io.Serializable;

/**
 * Implemented by classes that represent basic information about a GkSender.
 */
public interface GkSenderBaseDto extends Serializable {

	String getSpsSenderId();

	void setSpsSenderId(String spsSenderId);

	GkSenderSubscriptionStatus getStatus();

	void setStatus(GkSenderSubscriptionStatus status);

	String getSenderName();

	void setSenderName(String senderName);

	/**
	 * Returns a primitive boolean, so implementers must turn a missing value into true or false;
	 * GkSenderDto treats null as false.
	 */
	boolean getHasHousehold();

	void setHasHousehold(boolean hasHousehold);
}
