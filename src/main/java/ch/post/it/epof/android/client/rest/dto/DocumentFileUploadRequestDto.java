/*
 * Builds an upload request that pairs one block of document metadata, AdditionalUploadDataDto,
 * with a list of FileUploadDataDto entries. Each entry carries one file's stream and description.
 * The metadata class is static and set only through its constructor. The file entries are an inner
 * class, so each one needs an enclosing DocumentFileUploadRequestDto and is created as outer.new
 * FileUploadDataDto(...). The toString methods nest, so the outer one prints the metadata and then
 * each file entry.
 */
package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.domain.model.DocumentType;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class DocumentFileUploadRequestDto {
    private AdditionalUploadDataDto additionalUploadData;
    /**
     * Null until setFilesUploadData is called; until then toString prints it as null.
     */
    private List<FileUploadDataDto> filesUploadData;

    public AdditionalUploadDataDto getAdditionalUploadData() {
        return additionalUploadData;
    }

    public void setAdditionalUploadData(AdditionalUploadDataDto additionalUploadData) {
        this.additionalUploadData = additionalUploadData;
    }

    public List<FileUploadDataDto> getFilesUploadData() {
        return filesUploadData;
    }

    public void setFilesUploadData(List<FileUploadDataDto> filesUploadData) {
        this.filesUploadData = filesUploadData;
    }

    @Override
    public String toString() {
        return "DocumentFileUploadRequestDto{" +
                "additionalUploadData=" + additionalUploadData +
                ", filesUploadData=" + filesUploadData +
                '}';
    }

    /**
     * Static nested, so it can be built without an outer instance; it has neither getters nor
     * setters, so its fields keep the values the constructor gave them.
     */
    public static class AdditionalUploadDataDto {
        private String title;
        private String folderId;
        private DocumentType documentType;
        private String uploaderName;
        /**
         * An array, which is why toString formats it with Arrays.toString instead of printing the
         * array's identity hash.
         */
        private String[] tagIds;
        /**
         * A boxed Boolean, so null is a third state alongside true and false.
         */
        private Boolean triggerOcr;

        public AdditionalUploadDataDto(String title, String folderId, DocumentType documentType, String uploaderName,
                                       String[] tagIds, Boolean triggerOcr) {
            this.title = title;
            this.folderId = folderId;
            this.documentType = documentType;
            this.uploaderName = uploaderName;
            this.tagIds = tagIds;
            this.triggerOcr = triggerOcr;
        }

        @Override
        public String toString() {
            return "AdditionalUploadDataDto{" +
                    "title='" + title + '\'' +
                    ", folderId='" + folderId + '\'' +
                    ", documentType='" + documentType + '\'' +
                    ", uploaderName='" + uploaderName + '\'' +
                    ", tagIds=" + Arrays.toString(tagIds) +
                    ", triggerOcr=" + triggerOcr +
                    '}';
        }
    }

    /**
     * Non-static inner class: each instance holds a reference to the enclosing
     * DocumentFileUploadRequestDto and must be created through one.
     */
    public class FileUploadDataDto {
        private String contentType;
        /**
         * The stream is only stored here; nothing in this class reads or closes it, so reading and
         * closing are left to the code that sends the request.
         */
        private InputStream content;
        private Long fileSize;
        private String fileName;
        private String draftSessionId;

        public FileUploadDataDto(String contentType, InputStream content, Long fileSize, String fileName, String draftSessionId) {
            this.contentType = contentType;
            this.content = content;
            this.fileSize = fileSize;
            this.fileName = fileName;
            this.draftSessionId = draftSessionId;
        }

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public InputStream getContent() {
            return content;
        }

        public void setContent(InputStream content) {
            this.content = content;
        }

        public Long getFileSize() {
            return fileSize;
        }

        public void setFileSize(Long fileSize) {
            this.fileSize = fileSize;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getDraftSessionId() {
            return draftSessionId;
        }

        public void setDraftSessionId(String draftSessionId) {
            this.draftSessionId = draftSessionId;
        }

        @Override
        public String toString() {
            return "FileUploadDataDto{" +
                    "contentType='" + contentType + '\'' +
                    ", content=" + content +
                    ", fileSize=" + fileSize +
                    ", fileName='" + fileName + '\'' +
                    ", draftSessionId='" + draftSessionId + '\'' +
                    '}';
        }
    }
}
