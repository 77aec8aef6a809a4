package ch.post.it.epof.android.client.rest.dto.gksender;

/**
 * Changes the e-mail address of a household member.
 */
public class GkSenderHouseholdMemberUpdateDto {

    private String email;

    public GkSenderHouseholdMemberUpdateDto(String email) {
        this.email = email;
    }
}
