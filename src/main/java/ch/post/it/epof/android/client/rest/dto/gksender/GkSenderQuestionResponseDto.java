package ch.post.it.epof.android.client.rest.dto.gksender;

import java.io.Serializable;

/**
 * One question of a sender's registration form: key, answer type, question text, help text,
 * input placeholder, validation regex and an example answer.
 */
public class GkSenderQuestionResponseDto implements Serializable {

	private String key;
	private GkSenderQuestionTypeDto type;
	private String question;
	private String infoText;
	private String placeholder;
	private String regex;
	private String example;

	public GkSenderQuestionResponseDto(String key, GkSenderQuestionTypeDto type, String question, String infoText,
			String placeholder, String regex) {
		this.key = key;
		this.type = type;
		this.question = question;
		this.infoText = infoText;
		this.placeholder = placeholder;
		this.regex = regex;
	}

	public String getKey() {
		return key;
	}

	public GkSenderQuestionTypeDto getType() {
		return type;
	}

	public String getQuestion() {
		return question;
	}

	public String getInfoText() {
		return infoText;
	}

	public String getPlaceholder() {
		return placeholder;
	}

	public String getRegex() {
		return regex;
	}

	public String getExample() {
		return example;
	}
}
