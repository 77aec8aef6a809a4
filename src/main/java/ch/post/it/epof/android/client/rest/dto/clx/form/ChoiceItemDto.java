package ch.post.it.epof.android.client.rest.dto.clx.form;

import java.io.Serializable;

/**
 * One option of a choice, drop-down or radio-button field. toString gives the name, which the
 * spinners show.
 */
public class ChoiceItemDto implements Serializable
{
    private String  key;
    private String  name;
    private boolean isSelected;

    public String getKey()
    {
        return key;
    }

    public String getName()
    {
        return name;
    }

    public boolean isSelected()
    {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected)
    {
        this.isSelected = isSelected;
    }

    @Override
    public String toString()
    {
        return name;
    }
}
