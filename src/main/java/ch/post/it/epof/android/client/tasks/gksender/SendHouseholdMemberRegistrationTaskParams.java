/*
 * Mutable holder that lets a sender id and a registration DTO travel together as one task
 * argument. The constructor sets both fields, and the setters may replace either field later.
 */
package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdMemberRegistrationDto;

/**
 * Object needed to send the request to register a new household member to the GK.
 *
 */
public class SendHouseholdMemberRegistrationTaskParams {

    private String spsSenderId;
    private GkSenderHouseholdMemberRegistrationDto householdMemberRegistration;

    public SendHouseholdMemberRegistrationTaskParams(String spsSenderId,
                                                     GkSenderHouseholdMemberRegistrationDto householdMemberRegistration) {
        // Values are stored as passed, with no null check and no copy of the DTO, so later changes
        // to that DTO object are visible through the getter.
        this.spsSenderId = spsSenderId;
        this.householdMemberRegistration = householdMemberRegistration;
    }

    public String getSpsSenderId() {
        return spsSenderId;
    }

    public void setSpsSenderId(String spsSenderId) {
        this.spsSenderId = spsSenderId;
    }

    public GkSenderHouseholdMemberRegistrationDto getHouseholdMemberRegistration() {
        return householdMemberRegistration;
    }

    public void setHouseholdMemberRegistration(GkSenderHouseholdMemberRegistrationDto householdMemberRegistration) {
        this.householdMemberRegistration = householdMemberRegistration;
    }
}
