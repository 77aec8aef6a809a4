/*
 * Text form field with a regular expression, an optional second label and minimum and maximum
 * lengths, plus hint helpers for the second label.
 */
package ch.post.it.epof.android.client.rest.dto.clx.form;

import android.text.TextUtils;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;

public class StringFieldDto extends FieldBaseDto<String>
{
    private String  regEx;
    private String  secondLabel;
    /**
     * The length limits are primitive ints, so both read 0 when never set.
     */
    private int     maximumLength;
    private int     minimumLength;

    public boolean hasSecondLabel()
    {
        return !TextUtils.isEmpty(secondLabel);
    }

    public String getRegEx()
    {
        return regEx;
    }

    public String getSecondLabel()
    {
        return secondLabel;
    }

    /**
     * Always adds the required marker; with a null second label, string concatenation yields a
     * hint starting with "null (".
     */
    public String getSecondLabelHint()
    {
        String hint = getSecondLabel();
        hint += " (" + EpofApplication.getAppContext().getString(R.string.required) + ")";

        return hint;
    }
}
