/*
 * Read-only accessors an attachable item exposes: id, etag, last modification date, file
 * extension, title, content type, size and validation state.
 */
package ch.post.it.epof.android.client.domain.model;

import java.util.Date;

/**
 * The common interface for attachable model objects
 */
public interface Attachable {

	public String getId();

	public String getEtag();

	public Date getLastMod();

	public String getFileExt();

	public String getTitle();

	public ContentType getContentType();

	public int getSize();

	public boolean hasValidationErrors();
}
