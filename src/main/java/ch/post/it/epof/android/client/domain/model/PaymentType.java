/*
 * Enumerates payment types, each tied to a fixed integer key, with lookups from a constant name or
 * from that key, plus a check for the three QR variants.
 */
package ch.post.it.epof.android.client.domain.model;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Payment type enumeration.
 */
public enum PaymentType implements IntKeyEnum, Serializable {

	NotSet(0),
	ES1(1),
	ES2(2),
	ESR(3),
	BESR(4),
	QRR(5),
	QRScor(6),
	QRNon(7);


	private static final Logger LOGGER = LoggerFactory.getLogger(PaymentType.class);
	private final int mValue;

	private PaymentType(int value) {
		mValue = value;
	}

	/**
	 * Returns the constant whose name matches exactly, so "QRR" gives QRR; a null name yields null
	 * silently, and an unmatched name such as "qrr" yields null after a warning.
	 */
	public static PaymentType valueOfWithDefault(String name) {
		PaymentType result = null;
		if (name != null) {
			try {
				result = PaymentType.valueOf(name);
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

	public static PaymentType fromKey(Integer key) {
		return EnumUtils.fromKey(PaymentType.class, key);
	}

	public boolean isQR() {
		return (this == QRR || this == QRScor || this == QRNon);
	}
}
