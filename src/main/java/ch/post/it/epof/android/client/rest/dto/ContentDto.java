package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.domain.model.ContentType;

import java.io.Serializable;

/**
 * Binary content description of a document: type, size in bytes and page count.
 */
public class ContentDto implements Serializable {

    private ContentType contentType;
    private int size;
    private int pagesCount;

    public ContentType getContentType() {
        return contentType;
    }

    public int getSize() {
        return size;
    }

    public int getPagesCount() {
        return pagesCount;
    }
}
