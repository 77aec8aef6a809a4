/*
 * Serializable payload for a draft message: subject, body, mailing type and channel, recipient
 * contact, referenced document and attachment ids, plus id, lastModified and etag kept as strings.
 * The static create method copies a domain Draft into a new instance, and the fields it does not
 * touch keep their defaults.
 */
package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.domain.model.Draft;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DraftDocumentDto implements Serializable {

	private String mailingType;
	private String subject;
	private String body;
	private Boolean hasAttachments;
	/**
	 * Starts as an empty list, so the getter returns a non-null list unless a caller explicitly
	 * sets null.
	 */
	private List<String> attachmentIds = new ArrayList<>();
	private ContactDto sendToContact;
	private String referenceDocumentId;
	/**
	 * Numeric channel code, not the enum. create stores the value returned by the draft channel
	 * type's getValue.
	 */
	private Integer mailingChannel;
	private Boolean isBodyHtml;
	private String id;

	private String lastModified;
	private String etag;

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public List<String> getAttachmentIds() {
		return attachmentIds;
	}

	public void setAttachmentIds(List<String> attachmentIds) {
		this.attachmentIds = attachmentIds;
	}

	public Boolean getHasAttachments() {
		return hasAttachments;
	}

	public void setHasAttachments(Boolean hasAttachments) {
		this.hasAttachments = hasAttachments;
	}

	public String getMailingType() {
		return mailingType;
	}

	public void setMailingType(String mailingType) {
		this.mailingType = mailingType;
	}

	public ContactDto getSendToContact() {
		return this.sendToContact;
	}

	public void setSendToContact(ContactDto sendToContact) {
		this.sendToContact = sendToContact;
	}

	public Integer getMailingChannel() {
		return this.mailingChannel;
	}

	public void setMailingChannel(Integer mailingChannel) {
		this.mailingChannel = mailingChannel;
	}

	public String getReferenceDocumentId() {
		return referenceDocumentId;
	}

	public void setReferenceDocumentId(String referenceDocumentId) {
		this.referenceDocumentId = referenceDocumentId;
	}

	public Boolean getIsBodyHtml() {
		return isBodyHtml;
	}

	public void setIsBodyHtml(Boolean isBodyHtml) {
		this.isBodyHtml = isBodyHtml;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLastModified() {
		return lastModified;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public String getEtag() {
		return etag;
	}

	public void setEtag(String etag) {
		this.etag = etag;
	}

	/**
	 * Dereferences draft, its mailing channel type, its mailing type and its attachment id list,
	 * so each must be non-null. The mailing type is sent by enum name() and the channel by
	 * getValue(). hasAttachments, isBodyHtml, lastModified and etag are left null here. The
	 * sendToContact value is whatever ContactDto.create returns for the draft's contact.
	 */
	public static DraftDocumentDto create(Draft draft) {
		DraftDocumentDto draftDto = new DraftDocumentDto();
		draftDto.setSubject(draft.getSubject());
		draftDto.setBody(draft.getBody());
		draftDto.setMailingChannel(draft.getMailingChannelType().getValue());
		draftDto.setMailingType(draft.getMailingType().name());
		draftDto.setReferenceDocumentId(draft.getReferenceDocumentId());
		draftDto.setSendToContact(ContactDto.create(draft.getSendToContact()));
		draftDto.setId(draft.getDraftId());
		// An empty attachment list from the draft is skipped, which leaves the field's own empty
		// list. A non-empty list is assigned by reference, so later changes to the draft's list
		// show up here too.
		if (draft.getAttachmentIds().size() > 0) {
			draftDto.setAttachmentIds(draft.getAttachmentIds());
		}
		
		return draftDto;
	}

}
