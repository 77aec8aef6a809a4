/*
 * Serializable pair of a key string and an AGB link string, both set in the constructor and
 * changeable later through setters.
 */
package ch.post.it.epof.android.client.rest.dto;

import java.io.Serializable;

public class AGBLinkDto implements Serializable {
    private String key;
    private String agbLink;

    public AGBLinkDto(String key, String agbLink) {
        this.key = key;
        this.agbLink = agbLink;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAgbLink() {
        return agbLink;
    }

    public void setAgbLink(String agbLink) {
        this.agbLink = agbLink;
    }
}
