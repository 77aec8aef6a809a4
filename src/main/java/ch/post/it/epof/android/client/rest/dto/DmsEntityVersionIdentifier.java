package ch.post.it.epof.android.client.rest.dto;

/**
 * Identifies one version of a stored entity: id, etag and version (a wire date string).
 */
public class DmsEntityVersionIdentifier {

    private String id;
    private String eTag;
    private String version;

    public void setId(String id) {
        this.id = id;
    }

    public void seteTag(String eTag) {
        this.eTag = eTag;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
