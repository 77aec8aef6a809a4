/*
 * Lists the three tarifs of a shipping order with integer keys 0 to 2, turned back into constants
 * by the shared EnumUtils lookup.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;

import java.io.Serializable;

public enum SwissPostBoxShippingOrderTarif implements IntKeyEnum, Serializable {
	Economy(0), Priority(1), Urgent(2);

	private int mKey;

	SwissPostBoxShippingOrderTarif(int key) {
		this.mKey = key;
	}

	public static SwissPostBoxShippingOrderTarif fromKey(Integer key) {
		return EnumUtils.fromKey(SwissPostBoxShippingOrderTarif.class, key);
	}

	@Override
	public int getKey() {
		return mKey;
	}
}
