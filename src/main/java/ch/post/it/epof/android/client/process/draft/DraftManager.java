/*
 * Saves, loads and sends drafts through the draft REST service and maps the server's answers onto
 * the Draft model. A save builds a request from the draft and sends it with the caller's etag. If
 * the response has no error, the draft's price, id, contact, mailing channel and attachment ids
 * are updated in place. A load builds a fresh Draft, including upload limits when the server sends
 * them. Both paths then resync the drafts folders. A send posts the draft and starts a full sync
 * in the background. The service fields must be filled before use, and initAfterInject must run
 * after that.
 */
package ch.post.it.epof.android.client.process.draft;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Attachable;
import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.Channel;
import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.domain.model.ContactType;
import ch.post.it.epof.android.client.domain.model.Draft;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.domain.model.FolderType;
import ch.post.it.epof.android.client.domain.model.MailingChannelType;
import ch.post.it.epof.android.client.domain.model.MailingType;
import ch.post.it.epof.android.client.domain.model.ResolvedContactType;
import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.exception.business.SaveDraftValidationException;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.exception.technical.TechnicalException;
import ch.post.it.epof.android.client.oldrest.dto.AttachmentValidationErrorDto;
import ch.post.it.epof.android.client.process.base.BaseManager;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService;
import ch.post.it.epof.android.client.process.system.UserSessionManager;
import ch.post.it.epof.android.client.rest.draft.DraftRestService;
import ch.post.it.epof.android.client.rest.dto.AttachmentDto;
import ch.post.it.epof.android.client.rest.dto.ContactDto;
import ch.post.it.epof.android.client.rest.dto.DocumentDto;
import ch.post.it.epof.android.client.rest.dto.GetDraftResponseDto;
import ch.post.it.epof.android.client.rest.dto.ReplyChannelRestrictionDto;
import ch.post.it.epof.android.client.rest.dto.SaveDraftRequestDto;
import ch.post.it.epof.android.client.rest.dto.SaveDraftResponseDto;
import ch.post.it.epof.android.client.rest.dto.SendRequestDto;
import ch.post.it.epof.android.client.tasks.CompleteSyncTask_;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DraftManager extends BaseManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(DraftManager.class);
    /**
     * Set only when the injected context is an Activity, so it can be null; it is handed on to the
     * session manager as is.
     */
    protected Activity activity;
    protected DraftRestService mDraftRestService;
    protected SynchronizationService mSynchronizationService;
    protected UserSessionManager mUserSessionManager;
    protected Context mContext;

    /**
     * Must run after the fields are injected, since it dereferences mUserSessionManager; a null
     * activity is passed on unchanged.
     */
    protected void initAfterInject() {
        EpofLog.i(LOGGER, "inject activity ref to mUserSessionManager: " + activity);
        mUserSessionManager.setActivity(activity);
    }


    /**
     * Returns the same Draft instance it was given, changed by the save, and passes etag straight
     * through to the REST call.
     */
    public Draft saveDraft(Draft draft, String etag) throws TechnicalException, SQLException, BusinessException {
        SaveDraftRequestDto saveDraftRequestDto = SaveDraftRequestDto.create(draft);
        return executeSaveDraft(draft, etag, saveDraftRequestDto);
    }


    /**
     * Checks the server's answer in a fixed order: the error message first, then the validation
     * errors, and only then copies the results onto the draft. A failed check throws before the
     * draft id, prices, contact or attachments are touched.
     */
    private Draft executeSaveDraft(Draft draft, String etag, SaveDraftRequestDto saveDraftRequestDto) throws TechnicalException, BusinessException, SQLException {
        SaveDraftResponseDto saveDraftResponseDto = mDraftRestService.saveDraft(saveDraftRequestDto, etag);

        // A non-empty error message is not always fatal. "WrongMailingChannel" (compared without
        // case) lets the save continue with a warning, and any other message aborts.
        if (!TextUtils.isEmpty(saveDraftResponseDto.getErrorMessage())) {

            if (!saveDraftResponseDto.getErrorMessage().equalsIgnoreCase("WrongMailingChannel")) {

                List<String> errorList = new ArrayList<String>();

                // "Limit14" is turned into the localized page-limit warning, while any other
                // message is shown to the user as the server sent it. For example, "limit14" gives
                // the warning_page_limit text, and "Foo" gives ["Foo"].
                if (saveDraftResponseDto.getErrorMessage().equalsIgnoreCase("Limit14")) {
                    errorList.add(mContext.getString(R.string.warning_page_limit));
                } else {
                    errorList.add(saveDraftResponseDto.getErrorMessage());
                }

                throw new SaveDraftValidationException(errorList);
            }

            // All earlier warnings on the draft are dropped, so the channel-changed notice is left
            // as the only warning at this point.
            draft.clearWarnings();
            draft.addWarning(mContext.getString(R.string.warning_mailing_channel_changed));
        }

        // Each attachment validation error contributes its message. A non-empty list aborts the
        // save even after the channel-changed warning was added, and that warning stays on the
        // draft.
        if (saveDraftResponseDto.getValidationErrors().size() > 0) {
            List<String> errorList = new ArrayList<String>();
            for (AttachmentValidationErrorDto error : saveDraftResponseDto.getValidationErrors()) {
                errorList.add(error.getMessage());
            }

            throw new SaveDraftValidationException(errorList);
        }

        draft.setEWalletAmount(saveDraftResponseDto.getEWalletAmount());
        draft.setDocumentPrice(saveDraftResponseDto.getDocumentPrice());

        draft.setDraftId(saveDraftResponseDto.getDraftId());
        // The server's contact replaces the local one, but the local resolved contact type and
        // type win whenever they were non-null. For example, a local contact with a resolved type
        // and a server contact without one ends up as the server contact carrying the local
        // resolved type.
        if (saveDraftResponseDto.getSendToContact() != null) {
            Contact originalContact;
            ResolvedContactType originalContactType = null;
            ContactType originalType = null;

            originalContact = draft.getSendToContact();
            if (originalContact != null) {
                originalContactType = draft.getSendToContact().getResolvedContactType();
            }

            if (draft.getSendToContact() != null) {
                originalType = draft.getSendToContact().getType();
            }

            draft.setSendToContact(ContactDto.toContact(saveDraftResponseDto.getSendToContact()));

            if (originalContactType != null) {
                draft.getSendToContact().setResolvedContactType(originalContactType);
            }

            if (originalType != null) {
                draft.getSendToContact().setType(originalType);
            }
        }


        // A null channel in the response keeps the draft's current mailing channel type.
        if (saveDraftResponseDto.getMailingChannel() != null) {
            draft.setMailingChannelType(MailingChannelType.getByValue(saveDraftResponseDto.getMailingChannel()));
        }

        // Attachment ids are matched by position, so both lists must be the same length. A
        // mismatch throws ConflictException after the draft id, prices, contact and channel have
        // already been updated.
        if (draft.getAttachments().size() != saveDraftResponseDto.getAttachmentIds().size()) {
            throw new ConflictException("The attachments list size returned by the save draft service is different from the original list size!");
        }

        // An id that matches without regard to case keeps its attachment. A changed id gets a new
        // Attachment that copies the old metadata, and the old attachment's warnings are removed.
        // For example, local ids [a, b] and returned ids [a, c] replace only index 1 with
        // attachment c.
        for (int i = 0; i < saveDraftResponseDto.getAttachmentIds().size(); i++) {
            String newAttachmentId = saveDraftResponseDto.getAttachmentIds().get(i);
            Attachable originalAttachment = draft.getAttachments().get(i);
            if (originalAttachment.getId().equalsIgnoreCase(newAttachmentId)) {
                continue;
            }

            Attachment newAttachment = new Attachment(newAttachmentId);
            newAttachment.setContentType(originalAttachment.getContentType());
            newAttachment.setLastMod(originalAttachment.getLastMod());
            newAttachment.setSize(originalAttachment.getSize());
            newAttachment.setTitle(originalAttachment.getTitle());
            newAttachment.setEtag(originalAttachment.getEtag());

            draft.removeWarnings(originalAttachment);
            draft.getAttachments().set(i, newAttachment);
        }


        // Only reached after a successful save, so the local drafts folders pick up the new or
        // updated draft.
        List<Folder> folders = getDatabaseHelper().getFolderDao().queryForAllWithType(FolderType.DRAFTS);
        mSynchronizationService.syncDocumentsSynchronizationForFolders(folders);

        return draft;
    }

    /**
     * Builds a new Draft entirely from the server copy, turning each attachment DTO into an
     * Attachable in its original order.
     */
    public Draft getDraft(String draftId) throws TechnicalException, BusinessException, JSONException, SQLException {
        GetDraftResponseDto getDraftResponseDto = mDraftRestService.getDraft(draftId);
        Draft draft = new Draft();
        List<Attachable> attachments;
        attachments = new ArrayList<>();
        for (AttachmentDto dto : getDraftResponseDto.getDraftDto().getAttachmentDtos()) {
            attachments.add(AttachmentDto.toAttachment(dto));

        }
        draft.setAttachments(attachments);
        draft.setReferenceDocumentId(getDraftResponseDto.getDraftDto().getReferenceDocumentId());
        draft.setMailingType(MailingType.valueOf(getDraftResponseDto.getDraftDto().getMailingType()));
        draft.setMailingChannelType(MailingChannelType.getByValue(getDraftResponseDto.getDraftDto().getMailingChannel()));
        draft.setSubject(getDraftResponseDto.getDraftDto().getSubject());
        draft.setBody(getDraftResponseDto.getDraftDto().getBody());
        draft.setOverwrite(true);
        draft.setSendToContact(ContactDto.toContact(getDraftResponseDto.getDraftDto().getSendToContact()));
        draft.setDraftId(getDraftResponseDto.getDraftDto().getId());

        ReplyChannelRestrictionDto replyChannelRestriction = getDraftResponseDto.getReplyChannelRestriction();

        // A Channel with limits is attached only when the server sends a reply-channel
        // restriction. With no restriction the draft keeps whatever channel the new Draft has.
        if (replyChannelRestriction != null) {
            String contentTypes = replyChannelRestriction.getAllowedContentType();

            // Null allowed content types are passed as an empty string, so the Channel never
            // receives null here.
            if(contentTypes == null) {
                contentTypes = "";
            }

            Channel channel = new Channel(draft.getMailingChannelType(),
                    0,
                    replyChannelRestriction.getMaxSizeAttachment(),
                    replyChannelRestriction.getMaxSize(),
                    contentTypes,
                    replyChannelRestriction.getMaxAttachmentsCount(),
                    replyChannelRestriction.getMaxPagesCount());
            channel.setBlacklistedExtension(replyChannelRestriction.getBlacklistedExtension());
            draft.setChannel(channel);
        }

        // Same drafts-folder resync as after a save, done on every load.
        List<Folder> folders = getDatabaseHelper().getFolderDao().queryForAllWithType(FolderType.DRAFTS);
        mSynchronizationService.syncDocumentsSynchronizationForFolders(folders);

        return draft;
    }

    /**
     * Sends the draft, then starts CompleteSyncTask on AsyncTask's thread pool. The document is
     * returned at once, without waiting for that sync to finish.
     */
    public DocumentDto sendDraft(Draft draft) throws BusinessException, UnsupportedEncodingException, MalformedURLException, TechnicalException, SQLException, EpofException {
        SendRequestDto sendRequestDto = SendRequestDto.create(draft);
        DocumentDto document = mDraftRestService.sendDraft(sendRequestDto);
        CompleteSyncTask_.getInstance_(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return document;

    }


}
