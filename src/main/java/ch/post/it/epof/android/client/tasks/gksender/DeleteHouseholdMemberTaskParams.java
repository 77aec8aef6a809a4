/*
 * Mutable holder for the sender id and person key that the delete task passes to the REST service.
 * Either value can be replaced through its setters after construction.
 */
package ch.post.it.epof.android.client.tasks.gksender;

public class DeleteHouseholdMemberTaskParams {

    private String spsSenderId;
    private Long personKey;

    public DeleteHouseholdMemberTaskParams(String spsSenderId, Long personKey) {
        this.spsSenderId = spsSenderId;
        this.personKey = personKey;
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
}
