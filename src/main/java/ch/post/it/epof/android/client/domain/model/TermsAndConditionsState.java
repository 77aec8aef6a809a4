/*
 * Describes whether the current terms and conditions are accepted, not accepted, or of an
 * unsupported type, keyed 0 to 2, with lookups by name and by key.
 */
package ch.post.it.epof.android.client.domain.model;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum TermsAndConditionsState implements IntKeyEnum {
	CurrentTncNotAccepted(0),
	CurrentTncAccepted(1),
	TypeNotSupported(2);

	private static final Logger LOGGER = LoggerFactory.getLogger(TermsAndConditionsState.class);

	private final int mValue;

	TermsAndConditionsState(int value) {
		mValue = value;
	}

	/**
	 * Null in, null out with no log; an unmatched name also gives null, after a warning, so
	 * callers must handle null.
	 */
	public static TermsAndConditionsState valueOfWithDefault(String name) {
		TermsAndConditionsState result = null;
		if (name != null) {
			try {
				result = TermsAndConditionsState.valueOf(name);
			} catch (IllegalArgumentException e) {
				EpofLog.w(LOGGER, "Unknown enum value as string: " + name);
			}
		}
		return result;
	}

	@Override
	public int getKey() {
		return mValue;
	}

	public static TermsAndConditionsState fromKey(Integer key) {
		return EnumUtils.fromKey(TermsAndConditionsState.class, key);
	}
}
