/*
 * Mutable holder for the three values the update task hands to sendHouseholdMemberUpdate: the
 * sender id, the person key and the update DTO. The task reads them back through the getters in
 * exactly that call. All three are stored as given, without null checks, and setters may replace
 * them after construction.
 */
package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdMemberUpdateDto;

/**
 * Object needed to send the indicated household member update to the GK.
 *
 */
public class SendHouseholdMemberUpdateTaskParams {

    private String spsSenderId;
    /**
     * The key is a boxed Long, so null can be stored here and is passed to the service call
     * unchanged.
     */
    private Long personKey;
    private GkSenderHouseholdMemberUpdateDto householdMemberUpdate;

    public SendHouseholdMemberUpdateTaskParams(String spsSenderId, Long personKey,
                                               GkSenderHouseholdMemberUpdateDto householdMemberUpdate) {
        this.spsSenderId = spsSenderId;
        this.personKey = personKey;
        this.householdMemberUpdate = householdMemberUpdate;
    }

    public String getSpsSenderId() {
        return spsSenderId;
    }

    public void setSpsSenderId(String spsSenderId) {
        this.spsSenderId = spsSenderId;
    }

    public Long getPersonKey() {
        return personKey;
    }

    public void setPersonKey(Long personKey) {
        this.personKey = personKey;
    }

    public GkSenderHouseholdMemberUpdateDto getHouseholdMemberUpdate() {
        return householdMemberUpdate;
    }

    public void setHouseholdMemberUpdate(GkSenderHouseholdMemberUpdateDto householdMemberUpdate) {
        this.householdMemberUpdate = householdMemberUpdate;
    }
}
