/*
 * Sender details inside a household status: id, identifier, name, two matching flags, household
 * flags and the householder's names. Unlike GkSenderDto, every flag here is a primitive boolean,
 * so it reads false when not set and never needs a null check. This class does not implement
 * GkSenderBaseDto, and its household getter is isHasHousehold rather than getHasHousehold.
 */
package ch.post.it.epof.android.client.rest.dto.gksender;

import java.io.Serializable;

public class GkSenderHouseholdStatusSenderDto implements Serializable {

	private Long id;
	private String spsSenderId;
	private String name;
	/**
	 * This flag and the three that follow default to false until their setters are called.
	 */
	private boolean requiresUniqueKeyMatching;
	private boolean requiresAddressMatching;
	private boolean hasHousehold;
	private boolean linkedToHouseholder;
	/**
	 * Stored as separate first and last names that may be null; unlike
	 * GkSenderHouseholdMemberStatusDto, nothing in this class joins them into a full name.
	 */
	private String householderFirstName;
	private String householderLastName;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSpsSenderId() {
		return spsSenderId;
	}

	public void setSpsSenderId(String spsSenderId) {
		this.spsSenderId = spsSenderId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isRequiresUniqueKeyMatching() {
		return requiresUniqueKeyMatching;
	}

	public void setRequiresUniqueKeyMatching(boolean requiresUniqueKeyMatching) {
		this.requiresUniqueKeyMatching = requiresUniqueKeyMatching;
	}

	public boolean isRequiresAddressMatching() {
		return requiresAddressMatching;
	}

	public void setRequiresAddressMatching(boolean requiresAddressMatching) {
		this.requiresAddressMatching = requiresAddressMatching;
	}

	public boolean isHasHousehold() {
		return hasHousehold;
	}

	public void setHasHousehold(boolean hasHousehold) {
		this.hasHousehold = hasHousehold;
	}

	public boolean isLinkedToHouseholder() {
		return linkedToHouseholder;
	}

	public void setLinkedToHouseholder(boolean linkedToHouseholder) {
		this.linkedToHouseholder = linkedToHouseholder;
	}

	public String getHouseholderFirstName() {
		return householderFirstName;
	}

	public void setHouseholderFirstName(String householderFirstName) {
		this.householderFirstName = householderFirstName;
	}

	public String getHouseholderLastName() {
		return householderLastName;
	}

	public void setHouseholderLastName(String householderLastName) {
		this.householderLastName = householderLastName;
	}
}
