/*
 * Drop-down field over ChoiceItemDto entries, tracking the selection through the items' flags and
 * storing the selected key as the string value.
 */
package ch.post.it.epof.android.client.rest.dto.clx.form;

import java.util.List;

public class DropDownFieldDto extends FieldBaseDto<String>
{
    private List<ChoiceItemDto> items;
    private ChoiceItemDto       selectedItem;


    public List<ChoiceItemDto> getItems()
    {
        return items;
    }

    /**
     * Sets the flag only on the item that equals dto, then calls the inherited string setter. A
     * null dto throws at getKey.
     */
    public void setValue(ChoiceItemDto dto)
    {
        for(ChoiceItemDto item : items)
        {
            item.setIsSelected(item.equals(dto));
        }
        setValue(dto.getKey());
    }

    /**
     * Returns the first flagged item, or null if there is none.
     */
    public ChoiceItemDto getSelectedItem()
    {
        for(ChoiceItemDto choiceItemDto : items)
        {
            if(choiceItemDto.isSelected())
            {
                return choiceItemDto;
            }
        }
        return null;
    }
}
