/*
 * Sort choices for documents, each with an int value and a display name. getByValue maps a stored
 * int back to a constant, and toString returns the display name.
 */
package ch.post.it.epof.android.client.ui.document;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;

public enum DocumentSortOrder
{
    Sender(0,R.string.Sender),
    Subject(1,R.string.Subject),
    Date(2,R.string.Date);

    private final String mName;
    private int mValue;

    DocumentSortOrder(int value, int nameStringId)
    {
        mValue = value;
        // The name is looked up once, when the enum class is first loaded. The application context
        // must therefore be available by then.
        mName = EpofApplication.getAppContext().getResources().getString(nameStringId);
    }

    public int getValue()
    {
        return this.mValue;
    }

    public static DocumentSortOrder getByValue(int value)
    {
        for (DocumentSortOrder type : values())
        {
            if (type.getValue() == value)
            {
                return type;
            }
        }
        // Unknown values fall back to Date, so getByValue(5) returns Date, the same as
        // getByValue(2).
        return Date;
    }

    public String getName()
    {
        return mName;
    }

    @Override
    public String toString()
    {
        return mName;
    }
}
