/*
 * Wraps the list of household member statuses used for both member groups in
 * GkSenderHouseholdStatusDto.
 */
package ch.post.it.epof.android.client.rest.dto.gksender;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GkSenderHouseholdStatusMembersDto implements Serializable {

	/**
	 * Starts as an empty ArrayList, so getData stays non-null unless setData(null) is called.
	 */
	private List<GkSenderHouseholdMemberStatusDto> data = new ArrayList<>();

	public List<GkSenderHouseholdMemberStatusDto> getData() {
		return data;
	}

	public void setData(List<GkSenderHouseholdMemberStatusDto> data) {
		this.data = data;
	}
}
