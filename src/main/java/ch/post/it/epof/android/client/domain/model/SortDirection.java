/*
 * Models ascending or descending sort order with the integer keys 0 and 1, convertible from a
 * constant name or from that key.
 */
package ch.post.it.epof.android.client.domain.model;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum SortDirection implements IntKeyEnum {
	Ascending(0),
	Descending(1);

	private static final Logger LOGGER = LoggerFactory.getLogger(SortDirection.class);

	private final int mValue;


	SortDirection(int value) {
		mValue = value;
	}

	/**
	 * Gives null both for a null name and for a name that is not exactly Ascending or Descending;
	 * only the latter is logged as a warning.
	 */
	public static SortDirection valueOfWithDefault(String name) {
		SortDirection result = null;
		if (name != null) {
			try {
				result = SortDirection.valueOf(name);
			} catch (IllegalArgumentException e) {
				EpofLog.w(LOGGER, "Unknown enum value as string: " + name);
			}
		}
		return result;
	}

	/**
	 * Returns the integer key of the value.
	 *
	 * @return a number of type int
	 */
	@Override
	public int getKey() {
		return mValue;
	}

	public static SortDirection fromKey(Integer key) {
		return EnumUtils.fromKey(SortDirection.class, key);
	}
}
