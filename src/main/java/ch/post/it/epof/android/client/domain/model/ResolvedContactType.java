/*
 * Classifies a resolved contact as private, business or unknown, mapping each to an integer key
 * and back, and parsing constant names leniently.
 */
package ch.post.it.epof.android.client.domain.model;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum ResolvedContactType implements IntKeyEnum {
	Private(1),
	Business(2),
	Unknown(99);

	private static final Logger LOGGER = LoggerFactory.getLogger(ResolvedContactType.class);

	private final int mValue;


	ResolvedContactType(int value) {
		mValue = value;
	}

	/**
	 * Lenient name parse: null returns null without logging, and a name that matches no constant
	 * exactly (case counts) logs a warning and returns null.
	 */
	public static ResolvedContactType valueOfWithDefault(String name) {
		ResolvedContactType result = null;
		if (name != null) {
			try {
				result = ResolvedContactType.valueOf(name);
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
	 * Integer-to-constant lookup is delegated to the shared enum helper.
	 */
	public static ResolvedContactType fromKey(Integer key) {
		return EnumUtils.fromKey(ResolvedContactType.class, key);
	}
}
