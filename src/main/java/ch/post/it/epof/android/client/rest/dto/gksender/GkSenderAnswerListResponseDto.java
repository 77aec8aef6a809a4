/*
 * Response to submitting answers, holding a status, a blocking period and an optional custom error
 * message.
 */
package ch.post.it.epof.android.client.rest.dto.gksender;

import ch.post.it.epof.android.client.domain.model.BusinessSenderAnswersResponseStatus;

import java.io.Serializable;

public class GkSenderAnswerListResponseDto implements Serializable {

	private BusinessSenderAnswersResponseStatus status;

	/**
	 * A primitive int, so it reads 0 unless it has been set.
	 */
	private int blockingPeriod;

	private String customErrorMessage;

	public BusinessSenderAnswersResponseStatus getStatus() {
		return status;
	}

	public void setStatus(BusinessSenderAnswersResponseStatus status) {
		this.status = status;
	}

	public int getBlockingPeriod() {
		return blockingPeriod;
	}

	public void setBlockingPeriod(int blockingPeriod) {
		this.blockingPeriod = blockingPeriod;
	}

	/**
	 * Private, so code outside this class can read the message through the getter but cannot
	 * change it.
	 */
	private void setCustomErrorMessage(String customErrorMessage) {
		this.customErrorMessage = customErrorMessage;
	}

	public String getCustomErrorMessage() {
		return customErrorMessage;
	}
}
