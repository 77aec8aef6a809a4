/*
 * Holds the full description of one contract: identity and bank fields, host and port, last
 * connection and message state, flags, proxy, authentication method, hardware token,
 * initialisation state and the list of sessions. Only the id, bank id, bank name, description and
 * number have getters.
 */
package ch.post.it.epof.android.client.rest.dto.clx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClxContractDetailDto implements Serializable {
    private String id;

    private String number;

    private String description;

    private String bankId;

    private String bankName;

    private String bankOrt;

    private String host;

    private int port;

    private Date lastConnection;

    private boolean lastMessageRead;

    private String lastMessage;

    private boolean needsTrustedClient;

    private boolean needsLocalFtx;

    private int type;

    private boolean withProxySetup;

    private ClxProxyDto proxy;

    private ClxAuthenticationMethodDto authMethod;

    private ClxHardwareTokenDto hardwareToken;
    private ClxInitState initState;
    private boolean canRetryInit;

    /**
     * Starts as an empty list, so an instance built with the no-argument constructor holds no
     * sessions rather than null.
     */
    private List<ClxSessionDto> sessions = new ArrayList<ClxSessionDto>();

    public String getId() {
        return this.id;
    }

    public String getBankId() {
        return bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public String getDescription() {
        return description;
    }

    public String getNumber() {
        return number;
    }
}
