/*
 * Lists the item types of a post box, each pairing an integer key with an Android string resource
 * that holds its display text, and supports lookup by constant name or by key.
 */
package ch.post.it.epof.android.client.domain.model;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum SwissPostBoxItemType implements IntKeyEnum {
	Standard(0, R.string.spb_item_type_standard),
	NonStandard(1, R.string.spb_item_type_non_standard),
	PrintedMatter(2, R.string.spb_item_type_printed_matter),
	Registered(3, R.string.spb_item_type_registered);

	private static final Logger LOGGER = LoggerFactory.getLogger(SwissPostBoxItemType.class);

	private int code;
	/**
	 * Resource id from the generated R class, resolved against app resources for display; getKey
	 * exposes code, not this id.
	 */
	private int descriptionResId;


	SwissPostBoxItemType(int code, int descriptionResId) {
		this.code = code;
		this.descriptionResId = descriptionResId;
	}

	/**
	 * Returns null for null or unknown names, warning only in the unknown case; "Registered" gives
	 * Registered.
	 */
	public static SwissPostBoxItemType valueOfWithDefault(String name) {
		SwissPostBoxItemType result = null;
		if (name != null) {
			try {
				result = SwissPostBoxItemType.valueOf(name);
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
		return code;
	}

	public int getDescriptionResId() {
		return descriptionResId;
	}

	public static SwissPostBoxItemType fromKey(Integer key) {
		return EnumUtils.fromKey(SwissPostBoxItemType.class, key);
	}
}
