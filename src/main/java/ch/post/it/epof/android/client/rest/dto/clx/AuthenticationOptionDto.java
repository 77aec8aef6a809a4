/*
 * Holds one authentication option as four plain strings: a protocol name and type and a method
 * name and type. Each is read and written through its own getter and setter with no checks, so any
 * value, null included, is stored as given.
 */
package ch.post.it.epof.android.client.rest.dto.clx;

import java.io.Serializable;

public class AuthenticationOptionDto implements Serializable {

    /**
     * The type fields are strings rather than enums, so no fixed set of values is enforced here
     * and callers must compare them as text.
     */
    private String authenticationProtocolName;
    private String authenticationProtocolType;
    private String authenticationMethodName;
    private String authenticationMethodType;

    public String getAuthenticationProtocolName() {
        return authenticationProtocolName;
    }

    public void setAuthenticationProtocolName(String authenticationProtocolName) {
        this.authenticationProtocolName = authenticationProtocolName;
    }

    public String getAuthenticationProtocolType() {
        return authenticationProtocolType;
    }

    public void setAuthenticationProtocolType(String authenticationProtocolType) {
        this.authenticationProtocolType = authenticationProtocolType;
    }

    public String getAuthenticationMethodName() {
        return authenticationMethodName;
    }

    public void setAuthenticationMethodName(String authenticationMethodName) {
        this.authenticationMethodName = authenticationMethodName;
    }

    public String getAuthenticationMethodType() {
        return authenticationMethodType;
    }

    public void setAuthenticationMethodType(String authenticationMethodType) {
        this.authenticationMethodType = authenticationMethodType;
    }
}
