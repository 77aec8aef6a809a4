/*
 * Holds a completion flag and registration data; isCompleted returns a Boolean that may be null.
 */
package ch.post.it.epof.android.client.domain.model;

public class MdpRegistration extends Error {

    private Boolean completed;
    private MdpRegistrationData data;

    public Boolean isCompleted() {
        return this.completed;
    }

    public MdpRegistrationData getData() {
        return this.data;
    }
}
