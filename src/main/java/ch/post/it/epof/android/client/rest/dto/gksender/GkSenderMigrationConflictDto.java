/*
 * One migration conflict: sender identifier, sender name and a digital-active flag.
 * GkSenderMigrationDto and GkSenderMigrationChoiceRequetDto both use it.
 */
package ch.post.it.epof.android.client.rest.dto.gksender;

import java.io.Serializable;

public class GkSenderMigrationConflictDto implements Serializable {

	private String spsSenderId;

	private String senderName;

	/**
	 * False by default. Its getter is isDigitalActive and its setter is setDigitalActive.
	 */
	private boolean isDigitalActive;

	public GkSenderMigrationConflictDto() {
	}

	public GkSenderMigrationConflictDto(String spsSenderId, String senderName, boolean isDigitalActive) {
		this.spsSenderId = spsSenderId;
		this.senderName = senderName;
		this.isDigitalActive = isDigitalActive;
	}

	public String getSpsSenderId() {
		return spsSenderId;
	}

	public void setSpsSenderId(String spsSenderId) {
		this.spsSenderId = spsSenderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public boolean isDigitalActive() {
		return isDigitalActive;
	}

	public void setDigitalActive(boolean digitalActive) {
		isDigitalActive = digitalActive;
	}
}
