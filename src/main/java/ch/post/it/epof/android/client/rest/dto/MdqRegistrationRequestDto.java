/*
 * Carries one username for a registration request, fixed at construction because there is no
 * setter.
 */
package ch.post.it.epof.android.client.rest.dto;

public class MdqRegistrationRequestDto {

    private String mdpUsername;    // username of user in MDP domain

    public MdqRegistrationRequestDto(String mdpUsername) {
        this.mdpUsername = mdpUsername;
    }

    public String getMdpUsername() {
        return mdpUsername;
    }

}
