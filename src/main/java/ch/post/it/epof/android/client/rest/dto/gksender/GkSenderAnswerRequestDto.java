/*
 * Carries one answer to a registration question as a key and value pair, both set once by the
 * constructor.
 */
package ch.post.it.epof.android.client.rest.dto.gksender;

import java.io.Serializable;

/**
 * The answer to one registration question.
 */
public class GkSenderAnswerRequestDto implements Serializable {

	private String key;
	private String value;

	public GkSenderAnswerRequestDto(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
