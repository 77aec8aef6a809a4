/*
 * Fills the document information screen with details of a document and an optional mail.
 * initPresenter, or restorePresenterState with saved values, has to run before resume, because
 * resume dereferences mDocument without a check. resume sets or hides each row of the view and,
 * for Swiss Post Box documents with a shipping order, starts a task whose Result reaches onEvent.
 * onEvent stores the shipping order and refreshes its text, and openShippingInfoView does nothing
 * until that order has arrived. changeOfflineMode passes the checkbox state on to DocumentManager
 * and reports failures as an alert.
 */
package ch.post.it.epof.android.client.ui.document.info;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import ch.post.it.android.common.utils.StringUtils;
import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.Mail;
import ch.post.it.epof.android.client.domain.model.MailingChannelType;
import ch.post.it.epof.android.client.domain.model.spb.SwissPostBoxItemStatus;
import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.process.document.DocumentManager;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderType;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxGetShippingOrderTask;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxGetShippingOrderTask_;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;
import ch.post.it.epof.android.client.ui.utils.DateFormatter;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Presenter for the documents information screen.
 */
public class DocumentInfoPresenter extends MvpBasePresenter<DocumentInfoContract.View>
    implements DocumentInfoContract.Presenter {

    private static final Logger LOGGER = LoggerFactory.getLogger(DocumentInfoPresenter.class);

    private Document mDocument;

    /**
     * May be null; every mail row in resume checks for null before reading recipients.
     */
    private Mail mMail;

    protected DocumentManager mDocumentManager;

    /**
     * Assigned from outside (by DocumentInfoPresenter_) and used for all string resources and for
     * creating the shipping order task.
     */
    Context mContext;

    /**
     * Kept across resumes so that a running or finished task is not started again on every resume.
     */
    private SwissPostBoxGetShippingOrderTask mSwissPostBoxGetShippingOrderTask;
    /**
     * Null until the shipping order task succeeds; resume and openShippingInfoView check it before
     * use.
     */
    private SwissPostBoxShippingOrderDto mSwissPostBoxShippingOrderDto;

    /**
     * Inits this presenter for a given document information contract view.
     *
     * @param view     The view for this presenter.
     * @param document The related document.
     * @param mail     An optional mail
     */
    @SuppressWarnings("PMD.AccessorMethodGeneration")
    public void initPresenter(DocumentInfoContract.View view, Document document, Mail mail) {
        // The base presenter is bound to the view first, then the data fields are set.
        initPresenter(view);
        mDocument = document;
        mMail = mail;
    }

    @Override
    public void savePresenterState(Bundle outState) {
        super.savePresenterState(outState);
        // Saved under the same keys the fragment uses for its arguments.
        outState.putSerializable("mDocument", mDocument);
        outState.putSerializable("mMail", mMail);
    }

    @Override
    public void restorePresenterState(Bundle state) {
        super.restorePresenterState(state);

        // With a null state, the values from initPresenter stay in place.
        if (null != state) {
            mDocument = (Document) state.getSerializable("mDocument");
            mMail = (Mail) state.getSerializable("mMail");
        }
    }

    @Override
    public synchronized void resume() {
        super.resume();

        // A shipping order id of 0 means there is no order. The first resume creates and runs the
        // task; later resumes start a new one only when the old task reports canBeRestarted,
        // cancelling the old one with interruption first.
        if (mDocument.isSwissPostBox() && mDocument.getShippingOrderId() != 0L) {
            if (mSwissPostBoxGetShippingOrderTask == null) {
                mSwissPostBoxGetShippingOrderTask = SwissPostBoxGetShippingOrderTask_.getInstance_(mContext);
                mSwissPostBoxGetShippingOrderTask.execute((int) mDocument.getShippingOrderId());
            } else if (mSwissPostBoxGetShippingOrderTask.canBeRestarted()) {
                mSwissPostBoxGetShippingOrderTask.cancel(true);
                mSwissPostBoxGetShippingOrderTask = SwissPostBoxGetShippingOrderTask_.getInstance_(mContext);
                mSwissPostBoxGetShippingOrderTask.execute((int) mDocument.getShippingOrderId());
            }
        }

        // Swiss Post Box items show the document's display name; otherwise the sender's display
        // name is used, falling back to the uploader name when it is null or empty, since
        // TextUtils.isEmpty treats both alike.
        if (mDocument.isSwissPostBox()) {
            getView().setSenderText(mDocument.getDisplayName());
        } else {
            if (!TextUtils.isEmpty(mDocument.getSender().getDisplayName())) {
                getView().setSenderText(mDocument.getSender().getDisplayName());
            } else {
                getView().setSenderText(mDocument.getUploaderName());
            }
        }

        getView().setSubjectText(mDocument.getTitle());

        // Each recipient row is shown only when a mail exists and that list is non-empty; for
        // example, a mail with two To addresses and an empty Cc list shows the To row and hides
        // the Cc row.
        if ((null != mMail) && (null != mMail.getTo()) && (mMail.getTo().size() > 0)) {
            getView().setEmailToText(mMail.getAllToAddressesAsString());
        } else {
            getView().setEmailToInfoInvisible();
        }

        if ((null != mMail) && (null != mMail.getCc()) && (mMail.getCc().size() > 0)) {
            getView().setEmailCcText(mMail.getAllCcAddressesAsString());
        } else {
            getView().setEmailCcInfoInvisible();
        }

        if ((null != mMail) && (null != mMail.getBcc()) && (mMail.getBcc().size() > 0)) {
            getView().setEmailBccText(mMail.getAllBccAddressesAsString());
        } else {
            getView().setEmailBccInfoInvisible();
        }

        // A null or empty value hides the row, and the same rule applies to the file name and MIME
        // type below.
        if ((null != mDocument.getUploaderName()) && !"".equals(mDocument.getUploaderName())) {
            getView().setUploaderText(mDocument.getUploaderName());
        } else {
            getView().setUploaderInfoInvisible();
        }

        if ((null != mDocument.getFileName()) && !"".equals(mDocument.getFileName())) {
            getView().setFileNameText(mDocument.getFileName());
        } else {
            getView().setFileInfoInvisible();
        }

        if ((null != mDocument.getFileMimeType()) && !"".equals(mDocument.getFileMimeType())) {
            getView().setMimeTypeText(mDocument.getFileMimeType());
        } else {
            getView().setMimeTypeInfoInvisible();
        }

        getView().setDateText(DateFormatter.getLongFormattedDateForDetail(mDocument.getReceivingDate()));
        getView().setSizeText(StringUtils.humanReadableByteCount(mDocument.getSize()));
        // A document without a type shows an empty category.
        getView().setCategoryText((mDocument.getDocumentType() != null) ? mDocument.getDocumentType().getName() : "");
        getView().setOfflineChecked(mDocument.isOfflineAvailable());

        // The payment row depends on the application-wide e-payment switch; when it is on, the row
        // shows yes or no from the document's invoice flag.
        if (EpofApplication.isEnableEPaymentFeatures()) {
            getView()
                .setPaymentInfoText(mDocument.isHasInvoiceInformation() ? mContext.getString(R.string.yes)
                    : mContext.getString(R.string.no));
        } else {
            getView().setPaymentInfoInvisible();
        }

        // The Swiss Post Box block gets the status text, the item id and the localized item type
        // description.
        if (mDocument.isSwissPostBox()) {
            getView()
                .setSwissPostBoxInfo(getSwissPostBoxItemStatusDescription(mDocument), mDocument.getTebItemId(),
                    mContext.getString(mDocument.getSwissPostBoxItemType().getDescriptionResId()));
            // Without an order the fixed text is shown; otherwise
            // updateSwissPostBoxShippingOrderInfo shows an empty text until onEvent has stored the
            // order.
            if (mDocument.getShippingOrderId() == 0) {
                getView().setSwissPostBoxShippingOrderText(mContext.getString(R.string.WithoutShippingOrder));
            } else {
                updateSwissPostBoxShippingOrderInfo();
            }
        } else {
            getView().setSwissPostBoxInfoInvisible();
        }

        if ((mDocument.getTags() == null) || mDocument.getTags().isEmpty()) {
            getView().setTagsInvisible();
        } else {
            getView().setTags(mDocument.getTags());
        }

        // The replied row needs a date and a non-empty channel, and is formatted by
        // getRemailerString.
        if ((mDocument.getReplied() != null) && (mDocument.getRepliedMailChannel() != null) && !(""
            .equals(mDocument.getRepliedMailChannel()))) {
            String remailerString = getRemailerString(mDocument.getReplied(), mDocument.getRepliedMailChannel());
            getView().setRepliedText(remailerString);
        } else {
            getView().setRepliedInvisible();
        }

        // The forwarded row needs both a date and a channel.
        if ((mDocument.getForwarded() != null) && (mDocument.getForwardedMailingChannel() != null)
            && !(""
            .equals(mDocument.getForwarded()))) {

            String remailerString = getRemailerString(mDocument.getForwarded(), mDocument.getForwardedMailingChannel());
            getView().setForwardedText(remailerString);
        } else {
            getView().setForwardedInvisible();
        }

        // Called after every row has been shown or hidden.
        getView().setOfflineWhiteSpaceIfNecessary();
    }

    @Override
    public void changeOfflineMode(boolean value) {
        // Only a real change reaches DocumentManager, so setting the state the document already
        // has does nothing.
        if (value != mDocument.isOfflineAvailable()) {
            try {
                mDocumentManager
                    .setDocumentOfflineFlag(mDocument, value);
            } catch (EpofException exception) {
                EpofLog.d(LOGGER, "Error changing offline mode", exception);
                getView()
                    .showAlert(mContext.getString(R.string.action_set_offline_flag_title),
                        mContext.getString(R.string.action_set_offline_flag_failed));
            }
        }
    }

    @Override
    public void openShippingInfoView() {
        // Does nothing until onEvent has stored a successful shipping order result.
        if (mSwissPostBoxShippingOrderDto != null) {
            getView().openShippingInfoView(mSwissPostBoxShippingOrderDto);
        }
    }

    /**
     * Receives the shipping order task's result. On success the order is stored and its text
     * refreshed; on failure the error is only logged and the text stays as resume left it.
     */
    public void onEvent(SwissPostBoxGetShippingOrderTask.Result result) {
        EpofLog.i(LOGGER, "--> onEvent(SwissPostBoxGetShippingOrderTask.Result : " + result.isSucceeded());

        if (result.isSucceeded()) {
            mSwissPostBoxShippingOrderDto = result.getResult();
            updateSwissPostBoxShippingOrderInfo();
        } else {
            EpofLog.w(LOGGER, "-- SwissPostBoxGetShippingOrderTask FAILED : ", result.getException());
        }
    }

    /**
     * Builds "status (date time)" from the item status and the last modification time; the result
     * is empty without a status, and the parenthesized suffix is left out when the modification
     * time is null.
     */
    private String getSwissPostBoxItemStatusDescription(Document document) {
        String status = "";
        SwissPostBoxItemStatus swissPostBoxItemStatus = document.getSwissPostBoxItemStatus();
        if (swissPostBoxItemStatus != null) {
            status = mContext.getString(document.getSwissPostBoxItemStatus().getDescriptionResId());

            String lastModifiedDate = "";
            if (document.getLastMod() != null) {
                lastModifiedDate = (" (").concat(DateFormatter.getNumericDateAndTimeForDetail(document.getLastMod()))
                    .concat(")");
            }

            status = status.concat(lastModifiedDate);
        }
        return status;
    }

    /**
     * Joins date, localized "at", time, a line break, localized "via" and the channel name, giving
     * two lines such as "<date> <at> <time>" and " <via> <channel>"; the space after the line
     * break indents the second line.
     */
    private String getRemailerString(Date receivingDate, MailingChannelType mailingChannel) {
        StringBuilder sb = new StringBuilder(DateFormatter.getNumericFormattedDate(receivingDate)).append(" ")
            .append(mContext.getString(R.string.info_mail_at_time)).append(" ")
            .append(DateFormatter.getNumericFormattedTime(receivingDate)).append("\r\n ")
            .append(mContext.getString(R.string.info_mail_via))
            .append(" ").append(getViaDescriptionResource(mailingChannel));
        return sb.toString();
    }

    /**
     * Maps the three known channels to their strings; any other value, including null, gives an
     * empty string.
     */
    private String getViaDescriptionResource(MailingChannelType mailingChannel) {
        String viaDescriptionResource = "";
        if (mailingChannel == MailingChannelType.UnsecureMail) {
            viaDescriptionResource = mContext.getString(R.string.info_mail_unsecure_mail);
        } else if (mailingChannel == MailingChannelType.Platform) {
            viaDescriptionResource = mContext.getString(R.string.info_mail_platform);
        } else if (mailingChannel == MailingChannelType.Letter) {
            viaDescriptionResource = mContext.getString(R.string.info_mail_letter);
        }

        return viaDescriptionResource;
    }

    /**
     * A Collection order gives the combined-shipment text and any other type gives the
     * extra-shipment text, each with the shipping date filled in, or an empty date when it is
     * null. Without an order the text is cleared.
     */
    private void updateSwissPostBoxShippingOrderInfo() {

        if (mSwissPostBoxShippingOrderDto != null) {

            String shippingDate = "";

            if (mSwissPostBoxShippingOrderDto.getShippingDate() != null) {
                shippingDate = DateFormatter.getNumericFormattedDate(mSwissPostBoxShippingOrderDto
                    .getShippingDate());
            }

            String shipmentText;
            if (mSwissPostBoxShippingOrderDto.getType() == SwissPostBoxShippingOrderType.Collection) {
                shipmentText = mContext.getString(R.string.spb_combined_shipment_of, shippingDate);
            } else {
                shipmentText = mContext.getString(R.string.spb_extra_shipment_of, shippingDate);
            }

            getView().setSwissPostBoxShippingOrderText(shipmentText);
        } else {
            getView().setSwissPostBoxShippingOrderText("");
        }
    }

}
