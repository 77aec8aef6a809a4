/*
 * Status of one household member for a sender: names, person key, email, flags for login,
 * registration, approval, pending state and email editing, plus two expiry dates.
 * getExpirationDate merges the two dates into one value. getFullname and getHouseholderFullname
 * build "lastname firstname" strings and skip parts that are null.
 */
package ch.post.it.epof.android.client.rest.dto.gksender;

import java.io.Serializable;
import java.util.Date;

public class GkSenderHouseholdMemberStatusDto implements Serializable {

	private String firstname;
	private String lastname;
	private Long personKey;
	private String email;
	/**
	 * All boolean flags here are false until their setters are called.
	 */
	private boolean isLoggedInUser;
	private boolean isAlreadyRegistered;
	private String householderFirstname;
	private String householderLastname;
	private boolean needParentalApproval;
	private Date expirationDate;
	/**
	 * Returned by getExpirationDate only while expirationDate is null.
	 */
	private Date pendingApprovalExpirationDate;
	private boolean isPending;
	private boolean canEditEmail;

	public Long getPersonKey() {
		return personKey;
	}


	public void setPersonKey(Long personKey) {
		this.personKey = personKey;
	}


	public String getFirstname() {
		return firstname;
	}


	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}


	public String getLastname() {
		return lastname;
	}


	public void setLastname(String lastname) {
		this.lastname = lastname;
	}


	public String getEmail() {
		return email;
	}


	public void setEmail(String email) {
		this.email = email;
	}


	public boolean isLoggedInUser() {
		return isLoggedInUser;
	}


	public void setLoggedInUser(boolean isLoggedInUser) {
		this.isLoggedInUser = isLoggedInUser;
	}


	public boolean isAlreadyRegistered() {
		return isAlreadyRegistered;
	}


	public void setAlreadyRegistered(boolean isAlreadyRegistered) {
		this.isAlreadyRegistered = isAlreadyRegistered;
	}


	public String getHouseholderFirstname() {
		return householderFirstname;
	}


	public void setHouseholderFirstname(String householderFirstName) {
		this.householderFirstname = householderFirstName;
	}


	public String getHouseholderLastname() {
		return householderLastname;
	}


	public void setHouseholderLastname(String householderLastName) {
		this.householderLastname = householderLastName;
	}


	public boolean isNeedParentalApproval() {
		return needParentalApproval;
	}


	public void setNeedParentalApproval(boolean needParentalApproval) {
		this.needParentalApproval = needParentalApproval;
	}

	/**
	 * gets a single expirationDate info made on two different properties: the original expirationDate and the pendingApprovalExpirationDate.
	 * Note that pendingApprovalExpirationDate is only used when expirationDate is null
	 * @return the expirationDate or pendingApprovalExpirationDate
	 */
	public Date getExpirationDate() {
		// Both set gives expirationDate, only the pending date set gives the pending date, and
		// both null gives null. So after setExpirationDate(null), this getter may still return a
		// date.
		return expirationDate == null ? pendingApprovalExpirationDate : expirationDate;
	}


	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}


	/**
	 * Returns the raw field, with no fallback to expirationDate.
	 */
	public Date getPendingApprovalExpirationDate() {
		return pendingApprovalExpirationDate;
	}


	public void setPendingApprovalExpirationDate(Date pendingApprovalExpirationDate) {
		this.pendingApprovalExpirationDate = pendingApprovalExpirationDate;
	}


	public boolean isPending() {
		return isPending;
	}


	public void setPending(boolean isPending) {
		this.isPending = isPending;
	}


	public boolean isCanEditEmail() {
		return canEditEmail;
	}


	public void setCanEditEmail(boolean canEditEmail) {
		this.canEditEmail = canEditEmail;
	}

	/**
	 * empty if both values are null
	 * @return the fullname formatted as lastname firstname
	 */
	public String getFullname() {
		// For lastname "Last" and firstname "First" this gives "Last First". With only firstname
		// it gives "First", with no leading space.
		final StringBuilder fullName = new StringBuilder();
		if (lastname != null) {
			fullName.append(lastname);
		}
		if (firstname != null) {
			// The space is added only when something already precedes it. An empty-string lastname
			// leaves the length at 0, so no separator is added.
			if (fullName.length() > 0) {
				fullName.append(" ");
			}
			fullName.append(firstname);
		}
		return fullName.toString();
	}

	/**
	 * empty if both values are null
	 * @return the fullname formatted as lastname firstname
	 */
	public String getHouseholderFullname() {
		// Applies the getFullname logic to the householder fields, so householderLastname "L" and
		// householderFirstname "F" give "L F".
		final StringBuilder fullName = new StringBuilder();
		if (householderLastname != null) {
			fullName.append(householderLastname);
		}
		if (householderFirstname != null) {
			if (fullName.length() > 0) {
				fullName.append(" ");
			}
			fullName.append(householderFirstname);
		}
		return fullName.toString();
	}
}
