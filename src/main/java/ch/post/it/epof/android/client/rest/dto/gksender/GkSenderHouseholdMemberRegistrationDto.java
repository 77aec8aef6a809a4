package ch.post.it.epof.android.client.rest.dto.gksender;

/**
 * Registers a household member with a sender under the given e-mail address.
 */
public class GkSenderHouseholdMemberRegistrationDto {

    private Long personKey;
    private String email;

    public GkSenderHouseholdMemberRegistrationDto(Long personKey, String email) {
        this.personKey = personKey;
        this.email = email;
    }
}
