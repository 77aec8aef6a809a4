/*
 * Question list for one sender, with the sender's identifier, name, logo and email, optional
 * custom error and header messages, and the questions themselves. It is a plain holder with
 * getters and setters.
 */
package ch.post.it.epof.android.client.rest.dto.gksender;

import java.io.Serializable;
import java.util.List;

public class GkSenderQuestionListResponseDto implements Serializable {

	private String spsSenderId;

	private String name;

	private String logo;

	private String email;

	private String customErrorMessage;

	private String customHeaderMessage;

	/**
	 * One GkSenderQuestionResponseDto per question, stored as passed in. It is null after the
	 * no-arg constructor until setData is called.
	 */
	private List<GkSenderQuestionResponseDto> data;

	public GkSenderQuestionListResponseDto() {
	}

	/**
	 * data comes before the two message strings, and customErrorMessage comes before
	 * customHeaderMessage. Both are Strings, so swapping them still compiles but mixes up the
	 * messages.
	 */
	public GkSenderQuestionListResponseDto(String spsSenderId, String name, String logo, String email, List<GkSenderQuestionResponseDto> data, String customErrorMessage, String customHeaderMessage) {
		this.spsSenderId = spsSenderId;
		this.name = name;
		this.logo = logo;
		this.email = email;
		this.data = data;
		this.customErrorMessage = customErrorMessage;
		this.customHeaderMessage = customHeaderMessage;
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


	public String getLogo() {
		return logo;
	}


	public void setLogo(String logo) {
		this.logo = logo;
	}


	public String getEmail() {
		return email;
	}


	public void setEmail(String email) {
		this.email = email;
	}

	public String getCustomErrorMessage() {
		return customErrorMessage;
	}

	public void setCustomErrorMessage(String customErrorMessage) {
		this.customErrorMessage = customErrorMessage;
	}

	public String getCustomHeaderMessage() {
		return customHeaderMessage;
	}

	public void setCustomHeaderMessage(String customHeaderMessage) {
		this.customHeaderMessage = customHeaderMessage;
	}

	public List<GkSenderQuestionResponseDto> getData() {
		return data;
	}


	public void setData(List<GkSenderQuestionResponseDto> data) {
		this.data = data;
	}


}
