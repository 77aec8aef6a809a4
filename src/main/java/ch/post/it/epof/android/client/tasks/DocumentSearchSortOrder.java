/*
 * Lists the sort orders for document search, each with a stable integer code and a label read from
 * string resources when the enum loads.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;

public enum DocumentSearchSortOrder {
	Title(0, R.string.title_sort),
	Sender(1, R.string.sender_sort),
	ReceivingDate(2, R.string.receiving_date_sort),
	DocumentType(3, R.string.document_type_sort),
	Tags(4, R.string.tags_sort),
	FolderName(5, R.string.folder_name_sort);

	private int mValue;
	private final String mName;

	DocumentSearchSortOrder(int value, int resourceId)
	{
		mValue = value;
		// Labels are resolved once, so EpofApplication's context must be available before first
		// use, and later locale changes do not update them.
		mName = EpofApplication.getAppContext().getResources().getString(resourceId);
	}

	public int getValue()
	{
		return mValue;
	}

	public static DocumentSearchSortOrder getByValue(int ordinal) {
		for (DocumentSearchSortOrder s : values()) {
			// Matches on mValue, not on ordinal; an unknown code such as 9 falls back to
			// ReceivingDate, while 4 yields Tags.
			if (s.getValue() == ordinal) return s;
		}
		return DocumentSearchSortOrder.ReceivingDate;
	}

	public String getName() {
		return mName;
	}

	@Override
	public String toString() {
		return mName;
	}
}
