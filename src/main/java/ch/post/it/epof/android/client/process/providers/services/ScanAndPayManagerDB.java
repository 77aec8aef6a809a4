/*
 * Saves an uploaded scan-and-pay document into the local database by passing its DTO to
 * DocumentSynchronizer2 inside one database transaction. The given title is set on the upload
 * response first. An SQLException is logged and rethrown as a BusinessException.
 */
package ch.post.it.epof.android.client.process.providers.services;

import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.persistence.dao.DatabaseHelper;
import ch.post.it.epof.android.client.process.base.BaseManager;
import ch.post.it.epof.android.client.process.synchronisation.DocumentSynchronizer2;
import ch.post.it.epof.android.client.rest.dto.AttachmentResponseDto;
import ch.post.it.epof.android.client.rest.dto.FastTrackUploadResponseDto;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class ScanAndPayManagerDB extends BaseManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(ScanAndPayManagerDB.class);

    /**
     * Performs the actual write; saveDocument passes it an empty attachment list and an empty set.
     */
    @Bean
    DocumentSynchronizer2 docSync;

    /**
     * Stores the uploaded document in the database under the given title.
     *
     * @param pFastTrackUploadReponse the upload response holding the document
     * @param pTitle the title to set on the document
     * @throws BusinessException if the document cannot be saved
     */
    public void saveDocument(final FastTrackUploadResponseDto pFastTrackUploadReponse, final String pTitle) throws BusinessException {
        Set<String> emptySet = new HashSet<String>();
        // The title is set before getDto is read for logging and for the synchronizer call.
        pFastTrackUploadReponse.setTitle(pTitle);
        List<AttachmentResponseDto> pDocumentFiles = new ArrayList<AttachmentResponseDto>();
        try {

            EpofLog.d(LOGGER, "TMP Document to store : " + pFastTrackUploadReponse.getDto());

            DatabaseHelper helper = getDatabaseHelper();
            // beginTransaction sits outside the inner try, so endTransaction runs on every path
            // once a transaction has started. The success mark is set only if synchronizeDocument
            // returns without throwing.
            helper.beginTransaction();
            //Create a new document
            try {
                docSync.synchronizeDocument(pFastTrackUploadReponse.getDto(), pFastTrackUploadReponse.getFolderId(), pDocumentFiles, emptySet);
                helper.setTransactionSuccessful();
            } finally {
                helper.endTransaction();
            }

        } catch (SQLException pException) {
            EpofLog.w(LOGGER, "Error on try to save on DB the document", pException);
            throw new BusinessException();
        }
    }
}
