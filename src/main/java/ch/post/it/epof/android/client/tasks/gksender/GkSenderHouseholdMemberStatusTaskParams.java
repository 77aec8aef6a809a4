/*
 * Pair of sender id and person key that the status task hands to the REST service; both are set in
 * the constructor and have no setters.
 */
package ch.post.it.epof.android.client.tasks.gksender;

public class GkSenderHouseholdMemberStatusTaskParams {

    private String spsSenderId;
    private Long personKey;

    public GkSenderHouseholdMemberStatusTaskParams(String spsSenderId, Long personKey) {
        this.spsSenderId = spsSenderId;
        this.personKey = personKey;
    }

    public String getSpsSenderId() {
        return spsSenderId;
    }

    public Long getPersonKey() {
        return personKey;
    }
}
