/*
 * Lists the six system folders, Inbox through Draft, with integer keys 0 to 5 in declaration
 * order, mapped back from a key through EnumUtils.fromKey.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;

import java.io.Serializable;

public enum SwissPostBoxSystemFolder implements IntKeyEnum, Serializable {
	Inbox(0), Outbox(1), RecycleBin(2), Sent(3), UserRoot(4), Draft(5);
	private int mKey;

	SwissPostBoxSystemFolder(int key) {
		this.mKey = key;
	}

	public static SwissPostBoxSystemFolder fromKey(Integer key) {
		return EnumUtils.fromKey(SwissPostBoxSystemFolder.class, key);
	}

	@Override
	public int getKey() {
		return mKey;
	}

}
