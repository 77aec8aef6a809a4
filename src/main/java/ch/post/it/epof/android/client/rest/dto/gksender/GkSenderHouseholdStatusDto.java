/*
 * Groups the sender with two member lists, registered members and possible members, and answers
 * two questions about who is registered. Both query methods read registeredHouseholdMembers and
 * call getData() on it, so it must be non-null.
 */
package ch.post.it.epof.android.client.rest.dto.gksender;

import java.io.Serializable;

public class GkSenderHouseholdStatusDto implements Serializable {

	private GkSenderHouseholdStatusSenderDto sender;
	private GkSenderHouseholdStatusMembersDto registeredHouseholdMembers;
	private GkSenderHouseholdStatusMembersDto possibleHouseholdMembers;

	public GkSenderHouseholdStatusSenderDto getSender() {
		return sender;
	}

	public void setSender(GkSenderHouseholdStatusSenderDto sender) {
		this.sender = sender;
	}

	public GkSenderHouseholdStatusMembersDto getRegisteredHouseholdMembers() {
		return registeredHouseholdMembers;
	}

	public void setRegisteredHouseholdMembers(GkSenderHouseholdStatusMembersDto registeredHouseholdMembers) {
		this.registeredHouseholdMembers = registeredHouseholdMembers;
	}

	public GkSenderHouseholdStatusMembersDto getPossibleHouseholdMembers() {
		return possibleHouseholdMembers;
	}

	public void setPossibleHouseholdMembers(GkSenderHouseholdStatusMembersDto possibleHouseholdMembers) {
		this.possibleHouseholdMembers = possibleHouseholdMembers;
	}

	public boolean onlyCurrentUserRegistered() {
		// True only for exactly one registered member who is the logged-in user. Two registered
		// members that include the user give false.
		return registeredHouseholdMembers.getData().size() == 1 && registeredHouseholdMembers.getData().get(0).isLoggedInUser();
	}

	/**
	 * True when at least one member is registered and none of them is the logged-in user. An empty
	 * list gives false, and [other, user] gives false at the second member.
	 */
	public boolean onlyOtherHouseholdMemberAreRegistered() {
		final int numberOfRegisteredHouseholdMember = registeredHouseholdMembers.getData().size();
		// size() is never negative, so only an empty list takes this branch.
		if (numberOfRegisteredHouseholdMember <= 0) {
			return false;
		} else {
			for (GkSenderHouseholdMemberStatusDto member : registeredHouseholdMembers.getData()) {
				if (member.isLoggedInUser()) {
					return false;
				}
			}
			return true;
		}
	}
}
