/*
 * Coordinates the scan-and-pay flow. It uploads a paying-in slip image, tracks that upload so it
 * can be cancelled, syncs the document's folder, and waits for its attachment to download. It also
 * checks OCR status and fetches scanned invoices. The REST, sync, attachment and database
 * collaborators are protected fields that ScanAndPayManager_.init_ assigns. The fields
 * downloadComplited, downloadSuccess and count are shared between syncWithBackend's wait loop and
 * the callbacks it hands to the attachment service. Each fast-track upload registers a
 * StoppableOperation, and stopAllServicesOperations cancels all of them at once.
 */
package ch.post.it.epof.android.client.process.scanandpay;

import android.content.Context;
import android.net.Uri;

import ch.post.it.android.postoauth2kit.service.OAuthCallback;
import ch.post.it.android.postoauth2kit.service.OAuthFailureReason;
import ch.post.it.android.postoauth2kit.service.OAuthResponse;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.domain.model.StoppableOperation;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.persistence.dao.FolderDAO;
import ch.post.it.epof.android.client.process.ProgressListener;
import ch.post.it.epof.android.client.process.base.BaseManager_;
import ch.post.it.epof.android.client.process.providers.services.AttachmentService;
import ch.post.it.epof.android.client.process.providers.services.OAuthProvisioningService;
import ch.post.it.epof.android.client.process.providers.services.ScanAndPayManagerDB;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService;
import ch.post.it.epof.android.client.rest.dto.DocumentOcrStatusDto;
import ch.post.it.epof.android.client.rest.dto.FastTrackUploadResponseDto;
import ch.post.it.epof.android.client.rest.dto.InvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.scanandpay.ScanAndPayRestService;
import ch.post.it.epof.android.client.tasks.AttachmentsUploadTaskParam;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;

public class ScanAndPayManager extends OAuthProvisioningService {

	private static final Logger LOGGER = LoggerFactory.getLogger(ScanAndPayManager.class);

	protected Context mContext;

	protected SynchronizationService synchronizationService;
	
	protected AttachmentService attachmentService;

	protected ScanAndPayManagerDB scanAndPayServiceDB;
	
	protected ScanAndPayRestService scanAndPayRestService;

	@Deprecated
	public void storeOnDBDocument(FastTrackUploadResponseDto documentUploaded,String folderName) throws BusinessException{
		scanAndPayServiceDB.saveDocument(documentUploaded, folderName);
	}

	/**
	 * Holds one entry per fast-track upload started since the last stop. Entries are only removed
	 * by stopAllServicesOperations, including entries whose upload already finished.
	 */
	private ArrayList<StoppableOperation> allStoppableOperations = new  ArrayList<StoppableOperation>(); 

	/**
	 * Stops every registered operation, then empties the list, so a second call does nothing until
	 * new uploads are added.
	 */
	public void stopAllServicesOperations() {
		for(StoppableOperation op : allStoppableOperations){
			op.stopOperation();
		}
		allStoppableOperations.clear();
	}

	/**
	 * These are volatile because the download callback writes them while syncWithBackend polls
	 * them in its loop.
	 */
	volatile boolean downloadComplited =  false;
	volatile boolean downloadSuccess = false;
	/**
	 * Counts the wait steps in syncWithBackend. onProgressChange resets it to 1, which restarts
	 * the timeout.
	 */
	AtomicInteger count;

	/**
	 * Syncs the uploaded document's folder, starts its attachment download, then blocks the
	 * calling thread until the callback fires or the wait counter reaches 50. Returns
	 * downloadSuccess, which is false unless a callback has reported success since this call began.
	 */
	public boolean syncWithBackend(FastTrackUploadResponseDto documentUploaded,String folderName) throws BusinessException, SQLException{
		String folderId = documentUploaded.getFolderId();
		Folder findFolders = getFolderDao().queryForId(folderId);

		synchronizationService .syncDocumentsSynchronizationForFolders(Arrays.asList(findFolders));

		// Resets the shared state before the download starts, so a result left over from an
		// earlier call cannot end this wait.
		downloadComplited = false;
		downloadSuccess = false;
		count = new AtomicInteger(0);
		attachmentService.downloadDocumentAttachment(getDownloadCallback(documentUploaded),documentUploaded.getId(),
				new ProgressListener() {
			@Override
			public void onProgressStart(long max) {
				EpofLog.d(LOGGER, "onProgressStart( size tot : "+max );
			}

			@Override
			public void onProgressChange(long currentDownloaded) {
				EpofLog.d(LOGGER, "onProgressChange( size down : "+currentDownloaded );
				// Setting the counter to 1 on each progress event makes the 12.5s limit apply to
				// time without progress. For example, progress at step 40 sets count to 1, which
				// allows about 49 more 250ms steps.
				count.getAndSet(1);
			}

			@Override
			public void onProgressEnd() {
				EpofLog.d(LOGGER, "onProgressEnd(" );
			}
		});

		//return callback status SUCCESS OR FAILURE
		while(!downloadComplited){
			// When download callback is success or failure stop wait loop
			if(count.getAndIncrement()>=50){
				// 50 * 250ms = 12.5s 
				// break for avoid infinite loop..
				break;
			}
			// If the thread is interrupted, this only logs it, and the loop keeps waiting.
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				EpofLog.d(LOGGER, "sleep stopped", e);
			}
			EpofLog.i(LOGGER, "Wait for download complited : "+downloadComplited+" step "+count);
		}

		return downloadSuccess;
	}

	// Callback
	private OAuthCallback<File> getDownloadCallback(final FastTrackUploadResponseDto documentUploaded) {
		// Both branches set downloadComplited, which ends the wait loop in syncWithBackend. Only
		// onSuccess leaves downloadSuccess true.
		return new OAuthCallback<File>() {

			@Override
			public void onSuccess(OAuthResponse<File> response) {
				EpofLog.i(LOGGER, "Download complited success");
				downloadComplited= true;
				downloadSuccess = true;
			}

			@Override
			public void onFailure(OAuthFailureReason failureReason) {
				EpofLog.i(LOGGER, "Download complited FAILED!!");
				downloadComplited= true;
				downloadSuccess = false;
			}
		};
	}


	/**
	 * Fast Track Upload
	 */
	public FastTrackUploadResponseDto fastTrackUploadPayingInSlip(final AttachmentsUploadTaskParam taskParam, final Uri imgFileUri)
			throws BusinessException, IOException {
		// PageNo 0 is sent as 1
		Integer pageNo = taskParam.getPageNo();
		if ((pageNo != null) && (pageNo == 0)) {
			pageNo = 1;
		}

		// The call is prepared first and not yet executed, so the StoppableOperation below can
		// hold it and cancel it while the upload runs.
		final Call fastTrackUploadCall = scanAndPayRestService.prepareFastTrackUploadPayingInSlipCall( //
				taskParam.getDocument().getId(), //
				pageNo, taskParam.getFolderId(), taskParam.getFileName(), //
				imgFileUri, taskParam.getContentType(),  taskParam.getProgressListener());

		StoppableOperation stoppableOperation = new StoppableOperation() {

			@Override
			public void stopOperation() {
				// Cancel the fast track upload call
				fastTrackUploadCall.cancel();
			}
		};

		// Registered before the blocking upload so that stopAllServicesOperations, called from
		// another thread, can cancel it.
		allStoppableOperations.add(stoppableOperation);

		return scanAndPayRestService.fastTrackUploadPayingInSlip(fastTrackUploadCall);
	}

	public  DocumentOcrStatusDto checkScanCompleted(String documentId,Integer offset, String authorizationToken) throws BusinessException{
		return  scanAndPayRestService.checkScanCompleted(documentId,offset,authorizationToken);
	};


	/**
	 * Joins the account numbers with commas, so {"A","B"} becomes "A,B". The array needs at least
	 * one element, because an empty array throws ArrayIndexOutOfBoundsException at index 0.
	 */
	public List<InvoiceWithAdditionalDataDto> getAllScanInvoices(String [] accountNumber) throws BusinessException{
		StringBuffer strbuf = new StringBuffer(accountNumber[0]);
		for(int i=1; i<accountNumber.length;i++){
			strbuf.append(",");
			strbuf.append(accountNumber[i]);
		}
		return scanAndPayRestService.getAllScanInvoices(strbuf.toString());
	}

	/**
	 * Reaches the folder DAO through a BaseManager_ instance for mContext on every call.
	 */
	public FolderDAO getFolderDao() throws SQLException{
		return BaseManager_.getInstance_(mContext).getDatabaseHelper().getFolderDao();
	}

}
