/*
 * Abstract base for numeric-style fields that adds a second label and minimum and maximum bounds
 * typed the same as the field value.
 */
package ch.post.it.epof.android.client.rest.dto.clx.form;

import android.text.TextUtils;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;

public abstract class NumericFieldBaseDto<T> extends FieldBaseDto<T>
{
    private String secondLabel;
    private T      maximum;
    private T      minimum;

    public String getSecondLabel()
    {
        return secondLabel;
    }

    public boolean hasSecondLabel()
    {
        return !TextUtils.isEmpty(secondLabel);
    }

    /**
     * Appends the required marker every time, without the isOptional check that
     * ItemBaseDto.getHint makes.
     */
    public String getSecondLabelHint()
    {
        String hint = getSecondLabel();
        hint += " (" + EpofApplication.getAppContext().getString(R.string.required) + ")";

        return hint;
    }

    public T getMaximum()
    {
        return maximum;
    }

    public T getMinimum()
    {
        return minimum;
    }
}
