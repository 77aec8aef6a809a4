/*
 * Names the three kinds of terms and conditions, keyed 1 to 3, and converts from a constant name
 * or an integer key back to the enum.
 */
package ch.post.it.epof.android.client.domain.model;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum TermsAndConditionsType implements IntKeyEnum {
	Epof(1),
	Payment(2),
	SwissPostBox(3);

	private static final Logger LOGGER = LoggerFactory.getLogger(TermsAndConditionsType.class);

	private final int mValue;

	TermsAndConditionsType(int value) {
		mValue = value;
	}

	/**
	 * Lenient parse returning null for null or unmatched names; only unmatched ones are logged,
	 * and "Payment" maps to Payment.
	 */
	public static TermsAndConditionsType valueOfWithDefault(String name) {
		TermsAndConditionsType result = null;
		if (name != null) {
			try {
				result = TermsAndConditionsType.valueOf(name);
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

	/**
	 * Delegates key lookup to the shared enum helper.
	 */
	public static TermsAndConditionsType fromKey(Integer key) {
		return EnumUtils.fromKey(TermsAndConditionsType.class, key);
	}
}
