package ch.post.it.epof.android.client.domain.model;

/**
 * Represents the source of a file picked to be uploaded
 */
public enum UploadFileSource {
    /**
     * OTHER is for any source that is neither CAMERA nor IMAGE.
     */
    CAMERA, IMAGE, OTHER
}
