/*
 * Serializable button entry holding a key and a name; only the name has a getter.
 */
package ch.post.it.epof.android.client.rest.dto.clx.form;

import java.io.Serializable;

public class ButtonDto implements Serializable
{
    private String key;
    private String name;

    public String getName()
    {
        return name;
    }
}
