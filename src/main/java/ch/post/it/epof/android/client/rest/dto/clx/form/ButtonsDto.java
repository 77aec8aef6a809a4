package ch.post.it.epof.android.client.rest.dto.clx.form;

import java.util.List;

/**
 * A String-valued field that carries a list of buttons plus the keys of the default and cancel
 * buttons.
 */
public class ButtonsDto extends FieldBaseDto<String>
{
    private List<ButtonDto> items;
    private String          defaultButtonKey;
    private String          cancelButtonKey;

    /**
     * Gets the all buttons.
     *
     * @return the items
     */
    public List<ButtonDto> getItems()
    {
        return items;
    }

    /**
     * Gets the default button key.
     *
     * @return the default button key
     */
    public String getDefaultButtonKey()
    {
        return defaultButtonKey;
    }

    /**
     * Gets the cancel button key.
     *
     * @return the cancel button key
     */
    public String getCancelButtonKey()
    {
        return cancelButtonKey;
    }
}
