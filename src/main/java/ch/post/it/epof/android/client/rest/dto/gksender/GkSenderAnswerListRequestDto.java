/*
 * Request body that sends a list of answer entries together with the sender identifier and person
 * key they belong to. The only constructor needs all three values.
 */
package ch.post.it.epof.android.client.rest.dto.gksender;

import java.io.Serializable;
import java.util.List;

public class GkSenderAnswerListRequestDto implements Serializable {

	private String spsSenderId;

	private Long personKey;

	/**
	 * One GkSenderAnswerRequestDto per answer, stored as the list passed in.
	 */
	private List<GkSenderAnswerRequestDto> data;

	public GkSenderAnswerListRequestDto(String spsSenderId, Long personKey, List<GkSenderAnswerRequestDto> data) {
		this.spsSenderId = spsSenderId;
		this.personKey = personKey;
		this.data = data;
	}

	public String getSpsSenderId() {
		return spsSenderId;
	}

	public void setSpsSenderId(String spsSenderId) {
		this.spsSenderId = spsSenderId;
	}


	public Long getPersonKey() {
		return personKey;
	}


	public void setPersonKey(Long personKey) {
		this.personKey = personKey;
	}


	public List<GkSenderAnswerRequestDto> getData() {
		return data;
	}


	public void setData(List<GkSenderAnswerRequestDto> data) {
		this.data = data;
	}


}
