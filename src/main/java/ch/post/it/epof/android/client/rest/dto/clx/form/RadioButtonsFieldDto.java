/*
 * Radio-button field over ChoiceItemDto entries, tracking the selection through the items' flags
 * and mirroring the key as the value.
 */
package ch.post.it.epof.android.client.rest.dto.clx.form;

import java.util.List;

public class RadioButtonsFieldDto extends FieldBaseDto<String>
{
    private List<ChoiceItemDto> items;
    private ChoiceItemDto       selectedItem;


    public List<ChoiceItemDto> getItems()
    {
        return items;
    }

    /**
     * Marks only the items equal to dto, then stores dto's key through the inherited setter. dto
     * must be non-null.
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
     * Returns the first flagged item in list order, or null if none is flagged.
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
