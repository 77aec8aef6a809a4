/*
 * Abstract base of the form items, holding their flags, label, property name, validation error,
 * dependency list and info text. Display helpers are derived from these fields. A missing
 * read-only or system flag counts as true. The hint text reads a string resource through the
 * application context.
 */
package ch.post.it.epof.android.client.rest.dto.clx.form;

import android.text.TextUtils;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class ItemBaseDto implements Serializable
{
    private Boolean     isReadOnly;
    private Boolean     isSystem;
    private Boolean     isOptional;
    private String      label;
    private String      propertyName;
    private String      validationError;
    /**
     * Starts as an empty list, so hasDependencies returns false instead of failing when no list
     * was assigned.
     */
    private List<String> dependsOn = new ArrayList<String>();
    private String infoText;

    public String getPropertyName()
    {
        return propertyName;
    }

    public boolean hasDependencies()
    {
        return dependsOn.size() > 0;
    }

    public List<String> getDependsOn()
    {
        return dependsOn;
    }

    public boolean hasInfoText()
    {
        return !TextUtils.isEmpty(infoText);
    }

    public String getInfoText()
    {
        return infoText;
    }

    public boolean isReadOnly()
    {
        // A null flag yields true, so an item whose read-only state was never set is treated as
        // read-only.
        return isReadOnly == null ? Boolean.TRUE : isReadOnly;
    }

    public boolean isSystem()
    {
        // Same default as isReadOnly: a null value counts as a system item.
        return isSystem == null ? Boolean.TRUE : isSystem;
    }

    public String getLabel()
    {
        return label;
    }

    public Boolean getIsOptional()
    {
        return isOptional;
    }

    public String getValidationError()
    {
        return validationError;
    }

    public String getHint()
    {
        String hint = getLabel();
        // isOptional is unboxed here, so it must be non-null. For a required item labelled Name,
        // the result is "Name (" plus the required text plus ")", while optional items return the
        // bare label.
        if(!getIsOptional())
        {
            hint += " (" + EpofApplication.getAppContext().getString(R.string.required) + ")";
        }
        return hint;
    }

    public boolean hasValidationError()
    {
        return !TextUtils.isEmpty(validationError);
    }
}
