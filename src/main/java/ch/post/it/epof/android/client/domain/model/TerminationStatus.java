/*
 * Lists five termination states keyed 0 to 4, from None through PendingIrreversible, with
 * conversion from a constant name or from the integer key.
 */
package ch.post.it.epof.android.client.domain.model;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum TerminationStatus implements IntKeyEnum, Serializable {

	None(0), Pending(1), Complete(2), Deleted(3), PendingIrreversible(4);

	private static final Logger LOGGER = LoggerFactory.getLogger(TerminationStatus.class);
	private final int mValue;

	private TerminationStatus(int value) {
		mValue = value;
	}

	/**
	 * Exact, case-sensitive name match: "Pending" yields Pending, while null or "pending" yields
	 * null, and only the unmatched string is logged as a warning.
	 */
	public static TerminationStatus valueOfWithDefault(String name) {
		TerminationStatus result = null;
		if (name != null) {
			try {
				result = TerminationStatus.valueOf(name);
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

	/**
	 * Key lookup goes through the shared enum helper.
	 */
	public static TerminationStatus fromKey(Integer key) {
		return EnumUtils.fromKey(TerminationStatus.class, key);
	}

}
