/*
 * Carries a move of documents to another user profile: the destination profile id, the document
 * ids, their etags, and a checkOnly flag.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import java.io.Serializable;

public class SwissPostBoxTransferShipmentDto implements Serializable {

	/**
	 * Has no getter and is set only by the three-argument constructor.
	 */
	Integer destinationUserProfileId;
	String[] documentIds;
	String[] documentEtags;
	/**
	 * Starts false from both constructors; only setCheckOnly changes it.
	 */
	boolean checkOnly;

	public SwissPostBoxTransferShipmentDto() {
		super();
	}

	public SwissPostBoxTransferShipmentDto(Integer destinationUserProfileId, String[] documentIds, String[] documentEtags) {
		super();
		this.destinationUserProfileId = destinationUserProfileId;
		this.documentIds = documentIds;
		this.documentEtags = documentEtags;
	}

	public String[] getDocumentIds() {
		return documentIds;
	}

	public String[] getDocumentEtags() {
		return documentEtags;
	}

	public void setDocumentEtags(String[] documentEtags) {
		this.documentEtags = documentEtags;
	}

	public boolean isCheckOnly() {
		return checkOnly;
	}

	public void setCheckOnly(boolean checkOnly) {
		this.checkOnly = checkOnly;
	}

}
