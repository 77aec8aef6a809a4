/*
 * Carries two response values, a flag read through getIsLastAccepted and a link string; they stay
 * false and null until the setters fill them.
 */
package ch.post.it.epof.android.client.rest.dto;

public class UserTermsAndConditionsStateResponseDto {

    private boolean isLastAccepted;
    private String link;

    public boolean getIsLastAccepted() {
        return isLastAccepted;
    }

    public void setIsLastAccepted(boolean is_last_accepted) {
        this.isLastAccepted = is_last_accepted;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
