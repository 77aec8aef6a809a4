/*
 * Request body that sends a list of migration conflict entries back to the server, each with its
 * sender and isDigitalActive flag.
 */
package ch.post.it.epof.android.client.rest.dto.gksender;

import java.io.Serializable;
import java.util.List;

public class GkSenderMigrationChoiceRequetDto implements Serializable {

	/**
	 * Null after the no-arg constructor until setConflicts is called.
	 */
	private List<GkSenderMigrationConflictDto> conflicts;

	public GkSenderMigrationChoiceRequetDto() {
	}

	public GkSenderMigrationChoiceRequetDto(final List<GkSenderMigrationConflictDto> conflicts) {
		this.conflicts = conflicts;
	}

	public List<GkSenderMigrationConflictDto> getConflicts() {
		return conflicts;
	}

	public void setConflicts(final List<GkSenderMigrationConflictDto> conflicts) {
		this.conflicts = conflicts;
	}
}
