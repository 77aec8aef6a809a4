package ch.post.it.epof.android.client.domain.model;

/**
 * the different sources/ways of attaching files
 */
public enum AttachmentSource {

	/**
	 * Reordering constants changes ordinal() and compareTo order.
	 */
	EPOF_INBOX, EPOF_ARCHIVE, // attaching items from the inbox or archive view
	CAMERA, // attaching content from the camera
	IMAGE, // attaching content from a gallery view
	OTHER; // attaching from other places
}
