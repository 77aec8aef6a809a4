/*
 * Describes one session of a contract: its name, active and allowed flags, and its group and type.
 */
package ch.post.it.epof.android.client.rest.dto.clx;

import java.io.Serializable;

public class ClxSessionDto implements Serializable {
    private String name;
    private boolean isActive;
    private boolean isAllowed;
    private ClxSessionGroup group;
    private ClxSessionType type;

}
