/*
 * Choice field over a list of ChoiceItemDto that keeps the selection in the items' own flags and
 * copies the chosen key into the inherited value.
 */
package ch.post.it.epof.android.client.rest.dto.clx.form;

import java.util.List;

public class ChoiceFieldDto extends FieldBaseDto<String>
{
    private List<ChoiceItemDto> items;
    private ChoiceItemDto       selectedItem;
    private boolean             useRadioButtons;

    public boolean isUseRadioButtons()
    {
        return useRadioButtons;
    }

    public List<ChoiceItemDto> getItems()
    {
        return items;
    }

    /**
     * Flags only the items equal to dto and clears all others, then stores dto's key. Both dto and
     * items must be non-null.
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
     * Returns the first flagged item in list order, or null if none is flagged or the list is
     * empty.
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
