/*
 * Describes a proxy by its id, name, host and port, together with a user id and a password.
 */
package ch.post.it.epof.android.client.rest.dto.clx;

import java.io.Serializable;

public class ClxProxyDto implements Serializable {
    private String id;
    private String name;
    private String host;
    private int port;
    private String userId;
    private String password;
}
