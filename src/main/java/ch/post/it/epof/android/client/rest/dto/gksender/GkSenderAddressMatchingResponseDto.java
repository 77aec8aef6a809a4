/*
 * Holds the server's answer for matching a sender's address against the user's address. It carries
 * contact fields, two lists of address lines and a flag for whether address verification is shown.
 * Besides plain getters and setters, two methods join an address list into one newline-separated
 * string for display.
 */
package ch.post.it.epof.android.client.rest.dto.gksender;

import java.io.Serializable;
import java.util.List;

public class GkSenderAddressMatchingResponseDto implements Serializable {

	private Long id;

	private String name;

	private String email;

	private List<String> senderAddress;
	
	private List<String> userAddress;

	private String userFullName;

	private String individualSenderText;

	/**
	 * Set by the full constructor from its showAddressVerificationFlow argument, and false when
	 * the no-arg constructor is used.
	 */
	private boolean showAddressVerification;

	public GkSenderAddressMatchingResponseDto() {
	}

	/**
	 * The full constructor leaves individualSenderText null, so it can only be filled afterwards
	 * through setIndividualSenderText. Both lists are stored as the same references that were
	 * passed in.
	 */
	public GkSenderAddressMatchingResponseDto(Long id, String name, String email, List<String> senderAddress,
			List<String> userAddress, String userFullName, boolean showAddressVerificationFlow) {
		this.id = id;
		this.name = name;
		this.email = email;
		this.senderAddress = senderAddress;
		this.userAddress = userAddress;
		this.userFullName = userFullName;
		this.showAddressVerification = showAddressVerificationFlow;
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


	public String getEmail() {
		return email;
	}


	public void setEmail(String email) {
		this.email = email;
	}


	public List<String> getSenderAddress() {
		return senderAddress;
	}


	public void setSenderAddress(List<String> senderAddress) {
		this.senderAddress = senderAddress;
	}


	public List<String> getUserAddress() {
		return userAddress;
	}


	public void setUserAddress(List<String> userAddress) {
		this.userAddress = userAddress;
	}

	/**
	 * Puts "\n" between address lines but not after the last one, so ["A", "B", "C"] gives
	 * "A\nB\nC" and an empty list gives "". senderAddress must not be null, because size() is
	 * called on it directly.
	 */
	public String getSenderAddressForGui() {
		StringBuilder builder = new StringBuilder();
		List<String> senderAddresses = getSenderAddress();
		// For an empty list lastIndex is -1, so the separator check below never passes.
		int lastIndex = senderAddresses.size() - 1;
		for (int i = 0; i < senderAddresses.size(); i++) {
			String lineString = senderAddresses.get(i);
			builder.append(lineString);
			if (i < lastIndex) {
				builder.append("\n");
			}
		}
		return builder.toString();
	}

	/**
	 * Joins userAddress the same way getSenderAddressForGui joins the sender lines, so ["X", "Y"]
	 * gives "X\nY". userAddress must be non-null.
	 */
	public String getUserAddressForGui() {
		StringBuilder builder = new StringBuilder();
		List<String> userAddresses = getUserAddress();
		int lastIndex = userAddresses.size() - 1;
		for (int i = 0; i < userAddresses.size(); i++) {
			String lineString = userAddresses.get(i);
			builder.append(lineString);
			if (i < lastIndex) {
				builder.append("\n");
			}
		}
		return builder.toString();
	}

	public String getUserFullName() {
		return userFullName;
	}

	public void setUserFullName(String userFullName) {
		this.userFullName = userFullName;
	}

	public String getIndividualSenderText() {
		return individualSenderText;
	}

	public void setIndividualSenderText(String individualSenderText) {
		this.individualSenderText = individualSenderText;
	}

	public boolean isShowAddressVerification() {
		return showAddressVerification;
	}

	public void setShowAddressVerification(boolean showAddressVerification) {
		this.showAddressVerification = showAddressVerification;
	}

}
