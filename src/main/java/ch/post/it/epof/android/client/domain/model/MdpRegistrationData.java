package ch.post.it.epof.android.client.domain.model;

import java.io.Serializable;

/**
 * The account data of a completed MDP (Migros e-pay) registration, as the server returns it in
 * MdpRegistration.
 */
public class MdpRegistrationData implements Serializable {

    private String alias;
    private String iban;
    private String transactionId;

    public String getAlias() {
        return alias;
    }

    public String getIban() {
        return iban;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
