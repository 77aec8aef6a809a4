/*
 * Carries one authentication method: its name, its ClxAuthMode, and flags for keys, a hardware
 * token and personal data.
 */
package ch.post.it.epof.android.client.rest.dto.clx;

import java.io.Serializable;

public class ClxAuthenticationMethodDto implements Serializable {
    private String name;
    private boolean hasKeys;
    private ClxAuthMode mode;
    private boolean needsHardwareToken;
    private boolean needsPersonalData;
}
