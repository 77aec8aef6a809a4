package ch.post.it.epof.android.client.domain.model;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The different kinds of contacts and / or sources for contact data.
 */
public enum ContactType implements IntKeyEnum {

	/** A contact entered by the user. */
	Manual(0),

	/** A contact from the login. */
	LoginPost(1),

	/** A contact from the GKTool. */
	GkTool(2),

	/** A contact from email. */
	Email(3),

	/** A contact from the address checker. */
	AddressChecker(4),

	/** A contact from the SPS. */
	Sps(5),

	/** Contact : special contact, just to gather information on "me" (logged user) */
	LoggedUserInfo(-99);


	/** Logger for eventual error output. */
	private static final Logger LOGGER = LoggerFactory.getLogger(ContactType.class);

	/** The int value associated to the enum item. */
	private final int mValue;

	/**
	 * Constructor.
	 *
	 * @param value
	 *            the int value associated to the enum item.
	 */
	ContactType(final int value) {
		// Keys are not contiguous: LoggedUserInfo uses -99, so keys cannot serve as ordinals or
		// array indexes.
		mValue = value;
	}

	/**
	 * Parse given type value as text.
	 *
	 * @param value
	 *            the enum text as String.
	 * @return the enum item for given String.
	 */
	public static ContactType valueOfWithDefault(final String value) {
		// Returns null for a null or unknown name and never throws. Matching is exact and
		// case-sensitive, so "manual" gives null and is logged as a warning.
		ContactType answer = null;
		if (value != null) {
			try {
				answer = ContactType.valueOf(value);
			} catch (final IllegalArgumentException exc) {
				EpofLog.w(LOGGER, "Unknown enum value as string: " + value);
			}
		}
		return answer;
	}

	@Override
	public int getKey() {
		return mValue;
	}

	/**
	 * Returns the desired {@link ContactType} associated to the given {@code key}.
	 *
	 * @param value
	 *            the key to match the desired {@link ContactType}
	 * @return the {@code ContactType} associated to the given {@code key}
	 */
	public static ContactType fromKey(final Integer value) {
		return EnumUtils.fromKey(ContactType.class, value);
	}
}
