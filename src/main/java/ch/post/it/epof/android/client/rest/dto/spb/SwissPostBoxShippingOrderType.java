/*
 * Lists the two shipping order types, Collection with key 0 and Extra with key 1. Each has a
 * display string resource and a pair of drawables chosen by getIconResourceId.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;

import java.io.Serializable;

public enum SwissPostBoxShippingOrderType implements IntKeyEnum, Serializable {
	Collection(0, R.string.spb_shipments), //
	Extra(1, R.string.spb_extras);

	private int mKey;
	private int mDescriptionResId;

	SwissPostBoxShippingOrderType(int key, int descriptionResId) {
		this.mKey = key;
		this.mDescriptionResId = descriptionResId;
	}

	public static SwissPostBoxShippingOrderType fromKey(Integer key) {
		return EnumUtils.fromKey(SwissPostBoxShippingOrderType.class, key);
	}

	@Override
	public int getKey() {
		return mKey;
	}

	public int getDescriptionResId() {
		return mDescriptionResId;
	}
	
	/**
	 * lightGray picks the gray variant of the type's drawable; any constant without its own case
	 * gets 0.
	 */
	public int getIconResourceId(boolean lightGray) {
		switch (this) {
		case Collection:
			return lightGray ? R.drawable.doc_spb_batch_gray : R.drawable.doc_spb_batch;
		case Extra:
			return lightGray ? R.drawable.doc_spb_extra_gray : R.drawable.doc_spb_extra;
		default:
			return 0;
		} 

	}

}
