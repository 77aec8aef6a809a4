/*
 * Migration state sent by the server: a status value and a list of conflicts.
 */
package ch.post.it.epof.android.client.rest.dto.gksender;

import java.io.Serializable;
import java.util.List;

public class GkSenderMigrationDto implements Serializable {

	private GkSenderMigrationStatusDto migrationStatus;

	/**
	 * Null after the no-arg constructor; this class does not tie the list's contents to
	 * migrationStatus.
	 */
	private List<GkSenderMigrationConflictDto> conflicts;

	public GkSenderMigrationDto() {
	}

	public GkSenderMigrationDto(final GkSenderMigrationStatusDto migrationStatus, final List<GkSenderMigrationConflictDto> conflicts) {
		this.migrationStatus = migrationStatus;
		this.conflicts = conflicts;
	}

	public GkSenderMigrationStatusDto getMigrationStatus() {
		return migrationStatus;
	}

	public void setMigrationStatus(GkSenderMigrationStatusDto migrationStatus) {
		this.migrationStatus = migrationStatus;
	}

	public List<GkSenderMigrationConflictDto> getConflicts() {
		return conflicts;
	}

	public void setConflicts(List<GkSenderMigrationConflictDto> conflicts) {
		this.conflicts = conflicts;
	}
}
