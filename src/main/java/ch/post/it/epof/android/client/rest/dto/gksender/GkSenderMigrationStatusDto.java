/*
 * Enumerates three migration states, each with an explicit int key. fromKey turns a key back into
 * a constant through EnumUtils.
 */
package ch.post.it.epof.android.client.rest.dto.gksender;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;

public enum GkSenderMigrationStatusDto implements IntKeyEnum {

	/**
	 * Keys are set explicitly and do not depend on the order of the constants, so reordering them
	 * keeps 0, 1 and 2 on the same states.
	 */
	Done(0),
	NoConflict(1),
	Conflict(2);

	private final int mValue;

	GkSenderMigrationStatusDto(final int value) {
		mValue = value;
	}

	@Override
	public int getKey() {
		return mValue;
	}

	/**
	 * Passes this enum's class and the key to EnumUtils.fromKey.
	 */
	public static GkSenderMigrationStatusDto fromKey(Integer key) {
		return EnumUtils.fromKey(GkSenderMigrationStatusDto.class, key);
	}
}
