/*
 * Represents one sender as returned by the server and implements GkSenderBaseDto, so it can be
 * handled through that interface. getSenderName/setSenderName and getName/setName read and write
 * the same name field. The household state is split over three fields, and hasHouseholdEnabled
 * combines the flag with the member count.
 */
package ch.post.it.epof.android.client.rest.dto.gksender;

import ch.post.it.epof.android.client.domain.model.GkSenderSubscriptionStatus;

import java.io.Serializable;
import java.util.List;

/**
 * Represent a GkSender that can be returned by server.
 */
public class GkSenderDto implements GkSenderBaseDto, Serializable {

	private Long id;

	private String name;

	private List<String> aliases;

	private List<String> searchLocalizations;

	private String spsSenderId;

	/**
	 * Wrapper Booleans, so this and requiresAddressMatching can be null; their getters return them
	 * unchanged, and callers must handle null before unboxing.
	 */
	private Boolean requiresUniqueKeyMatching;

	private Boolean requiresAddressMatching;

	private GkSenderSubscriptionStatus status;

	/**
	 * Neither constructor sets hasHousehold, so it stays null until setHasHousehold is called;
	 * getHasHousehold reads that null as false.
	 */
	private Boolean hasHousehold;
	private int numberOfHouseholdMembers;
	private Boolean linkedToHouseholder;

	public GkSenderDto() {
	}

	/**
	 * The parameter order differs from the field order: searchLocalizations comes before aliases,
	 * so passing the values in field order would swap the two lists. status and the household
	 * fields keep their defaults.
	 */
	public GkSenderDto(final Long id,
					   final String name,
					   final List<String> searchLocalizations,
					   final List<String> aliases,
					   final String spsSenderId,
					   final Boolean requiresUniqueKeyMatching,
					   final Boolean requiresAddressMatching) {

		this.id = id;
		this.name = name;
		this.aliases = aliases;
		this.searchLocalizations = searchLocalizations;
		this.spsSenderId = spsSenderId;
		this.requiresUniqueKeyMatching = requiresUniqueKeyMatching;
		this.requiresAddressMatching = requiresAddressMatching;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getSenderName() {
		return name;
	}

	@Override
	public void setSenderName(final String senderName) {
		this.name = senderName;
	}

	public List<String> getAliases() {
		return aliases;
	}

	public void setAliases(List<String> aliases) {
		this.aliases = aliases;
	}

	public List<String> getSearchLocalizations() {
		return searchLocalizations;
	}

	public void setSearchLocalizations(List<String> searchLocalizations) {
		this.searchLocalizations = searchLocalizations;
	}

	@Override
	public String getSpsSenderId() {
		return spsSenderId;
	}

	@Override
	public void setSpsSenderId(String spsSenderId) {
		this.spsSenderId = spsSenderId;
	}

	public Boolean getRequiresUniqueKeyMatching() {
		return requiresUniqueKeyMatching;
	}

	public void setRequiresUniqueKeyMatching(Boolean requiresUniqueKeyMatching) {
		this.requiresUniqueKeyMatching = requiresUniqueKeyMatching;
	}

	public Boolean getRequiresAddressMatching() {
		return requiresAddressMatching;
	}

	public void setRequiresAddressMatching(Boolean requiresAddressMatching) {
		this.requiresAddressMatching = requiresAddressMatching;
	}

	@Override
	public GkSenderSubscriptionStatus getStatus() {
		return status;
	}

	@Override
	public void setStatus(GkSenderSubscriptionStatus status) {
		this.status = status;
	}

	@Override
	public boolean getHasHousehold() {
		// Boolean.TRUE.equals avoids unboxing a null hasHousehold, which would throw
		// NullPointerException; both null and false give false.
		return Boolean.TRUE.equals(hasHousehold);
	}

	@Override
	public void setHasHousehold(boolean hasHousehold) {
		this.hasHousehold = hasHousehold;
	}

	public int getNumberOfHouseholdMembers() {
		return numberOfHouseholdMembers;
	}

	public void setNumberOfHouseholdMembers(int numberOfMembers) {
		this.numberOfHouseholdMembers = numberOfMembers;
	}

	public Boolean getLinkedToHouseholder() {
		return linkedToHouseholder;
	}

	public void setLinkedToHouseholder(Boolean linkedToHouseholder) {
		this.linkedToHouseholder = linkedToHouseholder;
	}

	public boolean hasHouseholdEnabled() {
		// True only when the household flag is true and there is more than one member. With the
		// flag true, 1 member gives false and 2 give true; the count defaults to 0.
		return getHasHousehold() && numberOfHouseholdMembers > 1;
	}
}
