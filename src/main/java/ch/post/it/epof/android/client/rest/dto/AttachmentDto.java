/*
 * Wire form of a draft attachment, turned into the domain Attachment by toAttachment.
 */
package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.ContentType;

import java.util.Date;

/**
 * An attachment of a stored draft.
 */
public class AttachmentDto {

    private String id;
    private String title;
    private ContentType contentType;
    private String etag;
    private Date lastModified;
    private int size;

    /**
     * Builds the domain attachment with the same id and metadata.
     */
    public static Attachment toAttachment(AttachmentDto dto) {
        // Requires a non-null dto, which is dereferenced directly.
        Attachment attachment = new Attachment(dto.id);
        attachment.setTitle(dto.title);
        attachment.setContentType(dto.contentType);
        attachment.setEtag(dto.etag);
        // The wire field lastModified is stored as the domain's lastMod.
        attachment.setLastMod(dto.lastModified);
        attachment.setSize(dto.size);
        return attachment;
    }
}
