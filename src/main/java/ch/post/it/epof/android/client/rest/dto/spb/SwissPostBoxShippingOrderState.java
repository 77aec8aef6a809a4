/*
 * Lists the four states of a shipping order, each pairing an integer key from 0 to 3 with a string
 * resource for display. fromKey leaves the key-to-constant lookup to EnumUtils.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;

import java.io.Serializable;

public enum SwissPostBoxShippingOrderState implements IntKeyEnum, Serializable {
	Planned(0, R.string.spb_order_state_planned), //
	Ordered(1, R.string.spb_order_state_ordered), //
	Done(2, R.string.spb_order_state_done), //
	Canceled(3, R.string.spb_order_state_canceled);

	private int mKey;
	private int mDescriptionResId;

	SwissPostBoxShippingOrderState(int key, int descriptionResId) {
		this.mKey = key;
		this.mDescriptionResId = descriptionResId;
	}

	/**
	 * Passes the boxed Integer on unchanged, so EnumUtils.fromKey decides how a null or unknown
	 * key is handled.
	 */
	public static SwissPostBoxShippingOrderState fromKey(Integer key) {
		return EnumUtils.fromKey(SwissPostBoxShippingOrderState.class, key);
	}

	@Override
	public int getKey() {
		return mKey;
	}

	public int getDescriptionResId() {
		return mDescriptionResId;
	}
}
