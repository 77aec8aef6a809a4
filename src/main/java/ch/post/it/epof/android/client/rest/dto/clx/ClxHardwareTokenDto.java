/*
 * Describes a hardware token by its ClxHwToken kind and a name.
 */
package ch.post.it.epof.android.client.rest.dto.clx;

import java.io.Serializable;

public class ClxHardwareTokenDto implements Serializable {
    private ClxHwToken type;
    private String name;
}
