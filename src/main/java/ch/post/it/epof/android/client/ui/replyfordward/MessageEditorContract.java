/*
 * Declares the two sides of the message editor in an MVP split. View is what the fragment exposes
 * for reading and updating the draft, channel, folders and upload progress. Presenter is what
 * starts the loading, draft save and fetch, attachment upload and reply restriction tasks.
 * Presenter is typed on this View, so an implementation works with any fragment that implements
 * it.
 */
package ch.post.it.epof.android.client.ui.replyfordward;

import android.net.Uri;

import androidx.loader.app.LoaderManager;

import ch.post.it.epof.android.client.domain.model.Channel;
import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.DocumentType;
import ch.post.it.epof.android.client.domain.model.Draft;
import ch.post.it.epof.android.client.domain.model.MailingType;
import ch.post.it.epof.android.client.domain.model.StoppableOperation;
import ch.post.it.epof.android.client.process.ProgressListener;
import ch.post.it.epof.android.client.rest.dto.UploadAttachmentResponseDto;
import ch.post.it.epof.android.client.ui.base.OperationType;
import ch.post.it.epof.android.client.ui.base.mvp.MvpFragmentView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;
import ch.post.it.epof.android.client.ui.folderlist.SystemFolderItem;

import java.io.FileNotFoundException;
import java.util.List;

public interface MessageEditorContract {

    interface View extends MvpFragmentView {

        void setDraft(Draft draft);

        void enableSaveDraft();

        Draft getDraft();

        void setArchiveFolder(SystemFolderItem folder);

        void setInboxFolder(SystemFolderItem folder);

        void setStoppableOperation(StoppableOperation operation);

        void setSendToContact(Contact sendToContact);

        Channel getChannel();

        void setChannel(Channel channel);

        void channelUpdated();

        void setOperationType(OperationType operationType);

        void updateForm();

        void showValidationMessages(List<String> messages);

        void setMailingType(MailingType mailingType);

        MessageEditorFragment.MessageEditorListener getListener();

        Document getDocument();

        /**
         * Returns the listener that an upload reports to for one document and Uri. The flag
         * carries whether the prohibited-type warning was already shown.
         */
        ProgressListener createProgressListener(Document document, Uri uri, boolean prohibitedTypeWarningShown);

        void onProgressEnd(Document document);

        /**
         * Upload success and failure are reported per document, and a failure carries an int code.
         */
        void upDateOnSuccessUpLoad(UploadAttachmentResponseDto attachmentResponse, Document document );

        void upDateOnFailUpLoad(Document document, int code);


    }

    interface Presenter extends MvpPresenter<View> {

        void initPresenter(final View view, final LoaderManager loaderManager);

        void loadLocalData();

        /**
         * Declared to throw FileNotFoundException, so every caller must catch or declare it.
         */
        void startAttachmentsUploadTask(Uri attachment, boolean showProgress, String fileName, Long fileLength, String fileType, Document openedDocument, String draftSessionId) throws FileNotFoundException;

        void startSaveDraftTask(Draft draft, String draftSessionId);

        void startGetDraftTask(String draftId);

        void startGetReplyRestrictionsTask(Contact sendToContact, DocumentType documentType);
    }
}
