/*
 * Form item that nests other items; PageDto's lookup by property name searches into these
 * children.
 */
package ch.post.it.epof.android.client.rest.dto.clx.form;

import java.util.List;

public class GroupDto extends ItemBaseDto
{
    private List<ItemBaseDto> items;

    public List<ItemBaseDto> getItems()
    {
        return items;
    }
}
