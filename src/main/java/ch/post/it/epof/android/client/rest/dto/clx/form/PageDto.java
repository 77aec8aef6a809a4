package ch.post.it.epof.android.client.rest.dto.clx.form;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A form page. Its items start as an empty list, and groups inside it are searched recursively.
 */
public class PageDto implements Serializable
{
    private String  name;
    private String  title;
    private List<ItemBaseDto> items    = new ArrayList<ItemBaseDto>();
    private Integer autoReloadTime;
    private Boolean hasValidationErrors;

    /**
     * Sets the title.
     */
    public void setTitle(final String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * Gets the items.
     */
    public List<ItemBaseDto> getItems()
    {
        return items;
    }

    /**
     * Gets a item by the property name. The items and subitems will be search.
     */
    public ItemBaseDto getGenericFormItem(String name)
    {
        return getGenericFormItem(items, name);
    }

    /**
     * Gets a item by the property name. The recursive find the item in the given items.
     */
    public ItemBaseDto getGenericFormItem(List<ItemBaseDto> items, String name)
    {
        for(ItemBaseDto item : items)
        {
            // A null entry ends the scan of this list, so later siblings are never checked.
            if(item == null)
            {
                break;
            }

            if((item.getPropertyName() != null) && item.getPropertyName().equals(name))
            {
                return item;
            }
            else if(item instanceof GroupDto)
            {
                // A group's items must be non-null, or this loop throws.
                ItemBaseDto found = getGenericFormItem(((GroupDto)item).getItems(), name);
                if(found != null)
                {
                    return found;
                }
            }
        }

        return null;
    }

    public String getName()
    {
        return name;
    }
}
