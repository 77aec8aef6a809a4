/*
 * Holds the inputs for one attachment upload: the document, stream, file name, content type, draft
 * session and progress listener. These are what AttachmentsUploadTask reads. Both constructors
 * delegate to initClass. The shorter one leaves folderId null and sets pageNo to 0. fileSize,
 * lastUpdate, folderId and pageNo are only carried and returned by getters.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.process.ProgressListener;

import java.io.InputStream;
import java.util.Date;

public class AttachmentsUploadTaskParam {

    private Document document;
    private String contentType;
    /**
     * Handed unchanged to the upload service through getInputStreamContent, which reads from it.
     */
    private InputStream inputStream;
    private Long fileSize;
    private String fileName;
    private String draftSessionId;
    private Date lastUpdate;
    private ProgressListener progressListener;
    private String folderId;
    /**
     * Boxed, so it can be null when the longer constructor receives null; the shorter constructor
     * stores 0.
     */
    private Integer pageNo;

    public Integer getPageNo() {
        return pageNo;
    }

    public AttachmentsUploadTaskParam(Document document, String contentType,
    		InputStream inputStream, Long fileSize, String fileName, String draftSessionId,
    		Date lastUpdate, ProgressListener progressListener) {
    	// Passes null for folderId and the int 0, autoboxed to Integer, for pageNo.
    	initClass(document, null, contentType, inputStream, fileSize,
    			fileName, draftSessionId, lastUpdate, progressListener, 0);

    }

    public AttachmentsUploadTaskParam(Document document, String folderId, String contentType,
    		InputStream inputStream, Long fileSize, String fileName, String draftSessionId,
    		Date lastUpdate, ProgressListener progressListener, Integer pageNo) {
    	initClass(document, folderId, contentType, inputStream, fileSize,
    			fileName, draftSessionId, lastUpdate, progressListener, pageNo);

    }

    /**
     * Assigns every field; being protected, a subclass may call it again to replace all values at
     * once.
     */
    protected void initClass(Document document, String folderId, String contentType, InputStream inputStream,
    		Long fileSize, String fileName, String draftSessionId, Date lastUpdate,
    		ProgressListener progressListener, Integer pageNo) {
    	this.document = document;
    	this.folderId = folderId;
		this.contentType = contentType;
		this.inputStream = inputStream;
		this.fileSize = fileSize;
		this.fileName = fileName;
		this.draftSessionId = draftSessionId;
		this.lastUpdate = lastUpdate;
		this.progressListener = progressListener;
		this.pageNo = pageNo;
    }

    public Document getDocument() {
		return document;
	}

    public String getFolderId() {
    	return folderId;
    }

	public String getContentType() {
		return contentType;
	}

	public Long getFileSize() {
		return fileSize;
	}

	/**
	 * The getter name differs from the field name; the task reads the stream through this method.
	 */
	public InputStream getInputStreamContent() {
		return inputStream;
	}

	public String getFileName() {
		return fileName;
	}

	public String getDraftSessionId() {
		return draftSessionId;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public ProgressListener getProgressListener() {
		return progressListener;
	}

}
