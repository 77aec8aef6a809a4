/*
 * Holds the user status found at startup: a profile id and three flags telling whether the user is
 * registered, is the current user and has a verified letter. The class implements Serializable and
 * its fields are a String and Booleans, so the whole object can be serialized. Every flag is boxed
 * and may be null.
 */
package ch.post.it.epof.android.client.oldrest.model;

import java.io.Serializable;

public class StartUpUserStatusServiceResult implements Serializable {

    private String klpProfileId;

    private Boolean isUserRegistered;

    private Boolean isCurrentUser;

    private Boolean isLetterVerified;

    /**
     * Values are stored as given, with no checks. Take care with the argument order: registered,
     * current user, then letter verified.
     */
    public StartUpUserStatusServiceResult(String klpProfileId, Boolean isUserRegistered, Boolean isCurrentUser,
        Boolean isLetterVerified) {
        this.klpProfileId = klpProfileId;
        this.isUserRegistered = isUserRegistered;
        this.isCurrentUser = isCurrentUser;
        this.isLetterVerified = isLetterVerified;
    }

    public String getKlpProfileId() {
        return klpProfileId;
    }

    public void setKlpProfileId(String klpProfileId) {
        this.klpProfileId = klpProfileId;
    }

    public Boolean getIsCurrentUser() {
        return isCurrentUser;
    }

    public void setIsCurrentUser(Boolean isCurrentUser) {
        this.isCurrentUser = isCurrentUser;
    }

    public Boolean getIsUserRegistered() {
        return isUserRegistered;
    }

    public void setIsUserRegistered(Boolean isUserRegistered) {
        this.isUserRegistered = isUserRegistered;
    }

    public Boolean getIsLetterVerified() {
        return isLetterVerified;
    }

    public void setIsLetterVerified(Boolean isLetterVerified) {
        this.isLetterVerified = isLetterVerified;
    }

    /**
     * Lists all four fields, with only the profile id in quotes.
     */
    @Override
    public String toString() {
        return "StartUpUserStatusServiceResult{" + "klpProfileId='" + klpProfileId + '\'' + ", isUserRegistered="
            + isUserRegistered + ", isCurrentUser=" + isCurrentUser + ", isLetterVerified=" + isLetterVerified + '}';
    }
}
