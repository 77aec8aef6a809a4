/*
 * Carries a post box profile in the REST layer. It holds ids, names, e-mail, notification
 * switches, two e-mail delivery choices, gender, status, role, an activation deadline and a
 * delivery address. convertSwissPostBoxProfileDto copies the fields onto a domain
 * SwissPostBoxProfile. getInstanceSwissPostBoxProfile runs that copy on a fresh instance. The
 * delivery address is the only field with a setter, and it is neither copied to the domain object
 * nor printed by toString.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import ch.post.it.epof.android.client.domain.model.spb.SwissPostBoxProfile;

import java.io.Serializable;
import java.util.Date;

public class SwissPostBoxProfileDto implements Serializable {
    /**
     * Every id and flag uses a boxed type, so each may be null. The getters return null unchanged,
     * and the copy method passes null to the domain setters as is.
     */
    Integer profileId;
    Integer userProfileId;
    String email;
    String firstName;
    String lastName;
    String displayName;
    Boolean defaultShipmentReceiver;
    Boolean autoScan;
    Boolean notifyNewPost;
    Boolean notifyUnreadPost;
    Boolean notifyPhysicalSend;
    Boolean notifyScanFinished;
    Boolean notifyWeeklyStats;
    Boolean notifyAllWeeklyStats;
    Integer klpId;
    /**
     * Envelope and contents get separate delivery choices, each None, Email or SecureEmail.
     */
    SwissPostBoxEmailDeliveryType envelopeEmailDeliveryType;
    SwissPostBoxEmailDeliveryType contentsEmailDeliveryType;
    SwissPostBoxGender gender;
    SwissPostBoxProfileStatus profileStatus;
    SwissPostBoxProfileRole profileRole;
    Date activationDeadline;
    /**
     * Stays on the DTO only: convertSwissPostBoxProfileDto does not transfer it and toString
     * leaves it out.
     */
    SwissPostBoxAddressDto deliveryAddress;

    /**
     * Leaves every field null.
     */
    public SwissPostBoxProfileDto(){

    }

    /**
     * Sets only the user profile id and the two names. profileId and all other fields stay null.
     */
    public SwissPostBoxProfileDto(Integer userProfileId, String firstName, String lastName){
        this.lastName = lastName;
        this.firstName = firstName;
        this.userProfileId = userProfileId;
    }

    /**
     * Creates a new domain profile and fills it through the copy method below, so both paths
     * transfer the same fields.
     */
    public SwissPostBoxProfile getInstanceSwissPostBoxProfile(){
        return convertSwissPostBoxProfileDto(new SwissPostBoxProfile());
    }

    /**
     * Passes each field except deliveryAddress to the matching setter of the given profile, null
     * values included. It then returns that same instance, so the call can be chained. Passing an
     * existing profile updates it in place rather than producing a copy.
     */
    public SwissPostBoxProfile convertSwissPostBoxProfileDto(SwissPostBoxProfile swissPostBoxProfile) {
        swissPostBoxProfile.setProfileId(profileId);
        swissPostBoxProfile.setUserProfileId(userProfileId);
        swissPostBoxProfile.setEmail(email);
        swissPostBoxProfile.setFirstName(firstName);
        swissPostBoxProfile.setLastName(lastName);
        swissPostBoxProfile.setDisplayName(displayName);
        swissPostBoxProfile.setDefaultShipmentReceiver(defaultShipmentReceiver);
        swissPostBoxProfile.setAutoScan(autoScan);
        swissPostBoxProfile.setNotifyNewPost(notifyNewPost);
        swissPostBoxProfile.setNotifyUnreadPost(notifyUnreadPost);
        swissPostBoxProfile.setNotifyPhysicalSend(notifyPhysicalSend);
        swissPostBoxProfile.setNotifyScanFinished(notifyScanFinished);
        swissPostBoxProfile.setNotifyWeeklyStats(notifyWeeklyStats);
        swissPostBoxProfile.setNotifyAllWeeklyStats(notifyAllWeeklyStats);
        swissPostBoxProfile.setKlpId(klpId);
        swissPostBoxProfile.setEnvelopeEmailDeliveryType(envelopeEmailDeliveryType);
        swissPostBoxProfile.setContentsEmailDeliveryType(contentsEmailDeliveryType);
        swissPostBoxProfile.setGender(gender);
        swissPostBoxProfile.setProfileStatus(profileStatus);
        swissPostBoxProfile.setProfileRole(profileRole);
        swissPostBoxProfile.setActivationDeadline(activationDeadline);
        return swissPostBoxProfile;
    }

    public Integer getProfileId() {
        return profileId;
    }

    public Integer getUserProfileId() {
        return userProfileId;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Boolean getDefaultShipmentReceiver() {
        return defaultShipmentReceiver;
    }

    public Boolean getAutoScan() {
        return autoScan;
    }

    public Boolean getNotifyNewPost() {
        return notifyNewPost;
    }

    public Boolean getNotifyUnreadPost() {
        return notifyUnreadPost;
    }

    public Boolean getNotifyPhysicalSend() {
        return notifyPhysicalSend;
    }

    public Boolean getNotifyScanFinished() {
        return notifyScanFinished;
    }

    public Boolean getNotifyWeeklyStats() {
        return notifyWeeklyStats;
    }

    public Boolean getNotifyAllWeeklyStats() {
        return notifyAllWeeklyStats;
    }

    public Integer getKlpId() {
        return klpId;
    }

    public SwissPostBoxEmailDeliveryType getEnvelopeEmailDeliveryType() {
        return envelopeEmailDeliveryType;
    }

    public SwissPostBoxEmailDeliveryType getContentsEmailDeliveryType() {
        return contentsEmailDeliveryType;
    }

    public SwissPostBoxGender getGender() {
        return gender;
    }

    public SwissPostBoxProfileStatus getProfileStatus() {
        return profileStatus;
    }

    public SwissPostBoxProfileRole getProfileRole() {
        return profileRole;
    }

    public Date getActivationDeadline() {
        return activationDeadline;
    }

    public SwissPostBoxAddressDto getDeliveryAddress() {
        return deliveryAddress;
    }

    /**
     * Lets an address be attached after construction, since no constructor takes one.
     */
    public void setDeliveryAddress(SwissPostBoxAddressDto deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    /**
     * Prints every field except the delivery address. String values are wrapped in single quotes,
     * so a null first name prints as firstName='null'.
     */
    @Override
    public String toString() {
        return "SwissPostBoxProfileDto{" +
                "profileId=" + profileId +
                ", userProfileId=" + userProfileId +
                ", email='" + email + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", displayName='" + displayName + '\'' +
                ", defaultShipmentReceiver=" + defaultShipmentReceiver +
                ", autoScan=" + autoScan +
                ", notifyNewPost=" + notifyNewPost +
                ", notifyUnreadPost=" + notifyUnreadPost +
                ", notifyPhysicalSend=" + notifyPhysicalSend +
                ", notifyScanFinished=" + notifyScanFinished +
                ", notifyWeeklyStats=" + notifyWeeklyStats +
                ", notifyAllWeeklyStats=" + notifyAllWeeklyStats +
                ", klpId=" + klpId +
                ", envelopeEmailDeliveryType=" + envelopeEmailDeliveryType +
                ", contentsEmailDeliveryType=" + contentsEmailDeliveryType +
                ", gender=" + gender +
                ", profileStatus=" + profileStatus +
                ", profileRole=" + profileRole +
                ", activationDeadline=" + activationDeadline +
                '}';
    }
}
