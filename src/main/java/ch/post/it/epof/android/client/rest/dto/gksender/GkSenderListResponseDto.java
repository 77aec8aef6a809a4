/*
 * Response for a sender list, holding a household member count and a page of data. Unlike most
 * DTOs in this package it does not implement Serializable.
 */
package ch.post.it.epof.android.client.rest.dto.gksender;

public class GkSenderListResponseDto {

	/**
	 * A primitive int, so it reads 0 when built with the no-arg constructor and not set
	 * afterwards.
	 */
	private int numberOfHouseholdMembers;

	private GkSenderListDataResponseDto pagedData;

	public GkSenderListResponseDto() {
	}

	/**
	 * Stores both values as given.
	 */
	public GkSenderListResponseDto(int numberOfHouseholdMembers, GkSenderListDataResponseDto pagedData) {
		this.numberOfHouseholdMembers = numberOfHouseholdMembers;
		this.pagedData = pagedData;
	}

	public int getNumberOfHouseholdMembers() {
		return numberOfHouseholdMembers;
	}

	public void setNumberOfHouseholdMembers(int numberOfHouseholdMembers) {
		this.numberOfHouseholdMembers = numberOfHouseholdMembers;
	}

	public GkSenderListDataResponseDto getPagedData() {
		return pagedData;
	}

	public void setPagedData(GkSenderListDataResponseDto pagedData) {
		this.pagedData = pagedData;
	}
}
