package ch.post.it.epof.android.client.domain.model;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Items for the business sender answers response status.
 */
public enum BusinessSenderAnswersResponseStatus implements IntKeyEnum {
	/**
	 * Keys are explicit, so reordering constants does not change getKey values.
	 */
	Error(0), Success(1), Deferred(2), InvalidBlocked(3), SenderError(4);
	/** Logger for eventual error output. */
	private static final Logger LOGGER = LoggerFactory.getLogger(BusinessSenderAnswersResponseStatus.class);

	/** The int value associated to the enum item. */
	private final int mValue;

	/**
	 * @param value
	 *            the int value associated to the enum item.
	 */
	BusinessSenderAnswersResponseStatus(final int value) {
		mValue = value;
	}

	/**
	 * Parse given status value as text.
	 *
	 * @param value
	 *            the status as String.
	 * @return the status-Item for given String.
	 */
	public static BusinessSenderAnswersResponseStatus valueOfWithDefault(final String value) {
		// Returns null for a null or unknown name and never throws. Matching is exact and
		// case-sensitive, so "success" gives null.
		BusinessSenderAnswersResponseStatus answer = null;
		if (value != null) {
			try {
				answer = BusinessSenderAnswersResponseStatus.valueOf(value);
			} catch (final IllegalArgumentException exc) {
				// The bad name is only logged as a warning; the caller just sees null.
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
	 * Returns the desired {@link BusinessSenderAnswersResponseStatus} associated to the given {@code key}.
	 *
	 * @param value
	 *            the key to match the desired {@link BusinessSenderAnswersResponseStatus}
	 * @return the {@code BusinessSenderAnswersResponseStatus} associated to the given {@code key}
	 */
	public static BusinessSenderAnswersResponseStatus fromKey(final Integer value) {
		return EnumUtils.fromKey(BusinessSenderAnswersResponseStatus.class, value);
	}
}
