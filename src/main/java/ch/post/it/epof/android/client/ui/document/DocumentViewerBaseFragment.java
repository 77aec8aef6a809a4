/*
 * Base fragment for the document viewer. It builds the options menu for the shown document,
 * decides which items are visible or enabled, and turns a selection into either a callback on the
 * host activity or a background task. Visibility depends on the document's type, folder, invoices
 * and attachments, and on the SPB account. Task results come back as onEvent calls on the
 * application event bus, which this fragment receives only between onResume and onPause. mDocument
 * is the shared state read by almost every method, and it is replaced by setDocument, by activity
 * results and by reloadDocument before each menu selection. The menu is rebuilt through
 * invalidateOptionsMenu, which runs onCreateOptionsMenu and then onPrepareOptionsMenu, and that
 * stores currentMenu before the helper methods that read it.
 */
package ch.post.it.epof.android.client.ui.document;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.ConnectivityChangedEvent;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.DocumentSelectionList;
import ch.post.it.epof.android.client.domain.model.DocumentType;
import ch.post.it.epof.android.client.domain.model.FolderType;
import ch.post.it.epof.android.client.domain.model.InvoiceStatus;
import ch.post.it.epof.android.client.domain.model.Item;
import ch.post.it.epof.android.client.domain.model.Mail;
import ch.post.it.epof.android.client.domain.model.MailingType;
import ch.post.it.epof.android.client.domain.model.spb.SwissPostBoxAccount;
import ch.post.it.epof.android.client.domain.model.spb.SwissPostBoxItemStatus;
import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.exception.ValidationError;
import ch.post.it.epof.android.client.exception.business.GenericServerErrorException;
import ch.post.it.epof.android.client.exception.business.GenericServerValidationsErrorException;
import ch.post.it.epof.android.client.process.document.DocumentManager;
import ch.post.it.epof.android.client.process.spb.SwissPostBoxRules;
import ch.post.it.epof.android.client.process.system.UserSessionManager;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxItemsActionDto;
import ch.post.it.epof.android.client.tasks.DeleteDocumentsPermanentlyTask_;
import ch.post.it.epof.android.client.tasks.DeleteItemsTask_;
import ch.post.it.epof.android.client.tasks.StartUpServicesTask;
import ch.post.it.epof.android.client.tasks.StartUpServicesTask_;
import ch.post.it.epof.android.client.tasks.parameter.DeleteDocumentsPermanentlyParameter;
import ch.post.it.epof.android.client.tasks.result.DeleteDocumentsPermanentlyTaskResult;
import ch.post.it.epof.android.client.tasks.result.DeleteItemsTaskResult;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxActionCancelItemTask;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxActionCancelItemTask_;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxActionDestroyItemTask;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxActionDestroyItemTask_;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxActionRescanItemTask;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxActionRescanItemTask_;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxActionScanAndDestroyItemTask;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxActionScanAndDestroyItemTask_;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxActionScanItemTask;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxActionScanItemTask_;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxItemsActionResult;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxServicesTask;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxServicesTask_;
import ch.post.it.epof.android.client.ui.base.AlertActionsHandler;
import ch.post.it.epof.android.client.ui.document.info.DocumentInfoFragment;
import ch.post.it.epof.android.client.ui.document.tag.TagSelectionListFragmentDialog;
import ch.post.it.epof.android.client.ui.itemlist.ConfirmationCodeFragmentDialog;
import ch.post.it.epof.android.client.ui.payments.PaymentStatusHistoryActivity_;
import ch.post.it.epof.android.client.ui.startup.AppStartUpPresenter;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.ui.utils.Utils;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fragment that contains the common document menus
 */
public abstract class DocumentViewerBaseFragment extends DocumentBaseFragment implements
                ConfirmationCodeFragmentDialog.ConfirmationCodeDialogListener,
                ConfirmDeleteItemsFragmentDialog.ConfirmDeleteItemsDialogListener,
                ConfirmEmptyTrashFragmentDialog.ConfirmEmptyTrashListener
{

    /**
     *
     * Interface that defines the methods which must be implemented in order to run correctly the DocumentActivity
     * which will contain this fragment
     * 
     * 
     */
    public interface DocumentViewerBaseFragmentListener
    {

        /**
         * Called with the current document for both the attachments item and the SPB envelope
         * item.
         */
        public void onOpenAttachmentList(Document document);

        /**
         * Called for information on any content type other than Email; unlike the Email path it is
         * passed neither the document nor the mail.
         */
        public void onOpenDocumentInformation();

        public void onOpenPayInvoice(Document document);

        public void onOpenPaymentList(Document document);

        /**
         * Called from the page selection item, always with a null attachment.
         */
        public void onOpenPageSelection(Document document, Attachment attachment);

        /**
         * Receives a one-element selection list wrapping mDocument.
         */
        public void onOpenMoveDocument(DocumentSelectionList selectedDocuments);

        /**
         * Called only from the go-to-folder item, which is visible only in search mode.
         */
        public void onActionGoToDocumentFolder(Document selectedDocument);

        /**
         * The activity-result path reaches this method on DocumentActivity by a direct cast, not
         * through mListener.
         */
        public void onUpdateDocument(Document document);

        /**
         * Called for Email content with both the document and mMail, and mMail may be null.
         */
        public void onOpenMailInformation(Document document, Mail mail);

        /**
         * Shipping, reject and transfer are handed wholly to the host, while scan, rescan,
         * destroy, scan-and-destroy and cancel start their tasks inside this fragment.
         */
        public void onActionShippingSpb();

        public void onActionRejectSpb();

        public void onActionTransferSpb();

    }

    /**
     * When true the delete item is hidden; a result from the document info screen may overwrite
     * it.
     */
    public boolean mIsSimpleViewMode;

    /**
     * Document on display. While it is null, the menu holds only the SPB document item for the
     * SwissPostBox type and is empty for any other type.
     */
    public Document mDocument;

    // Used to customize the fragment behavior when it is used in Search Mode
    public boolean mIsSearchMode = false;

    /**
     * Read only while mDocument is null, to decide whether the menu is inflated before the
     * document is available.
     */
    public DocumentType mDocumentType = null;

    /**
     * Mail content for Email documents; its attachment count drives the attachment badge, and it
     * is passed to onOpenMailInformation.
     */
    protected Mail mMail;

    /**
     * Has to be True if the page is in "Load Mode"
     */
    private boolean mActionMenuIsLoading = false;

    /**
     * Set by a successful ReadSwissPostBoxResult and kept unchanged on failure; SwissPostBoxRules
     * reads it to decide SPB menu visibility and enablement.
     */
    protected SwissPostBoxAccount swissPostBoxAccount;

    /**
     * While true, the payment-list item shows an indeterminate progress action view instead of the
     * invoice count badge.
     */
    protected boolean mShowInvoicesProgressEnabled;

    public static final Logger LOGGER = LoggerFactory.getLogger(DocumentViewerBaseFragment.class);

    /**
     * Tag of the progress dialog shown during address verification, so the startup result can
     * dismiss exactly that dialog.
     */
    private static final String UPDATE_PROGRESS_DIALOG = "UPDATE_PROGRESS_DIALOG";

    /**
     * Request code for PaymentStatusHistoryActivity_; its result may carry a PAYMENT_STATUS extra
     * with the new invoice status.
     */
    public static final int STATUS_HISTORY_REQUEST_CODE = 101;

    /**
     * Stored on attach, and only after the listener cast has succeeded.
     */
    protected Context mContext;

    /**
     * Cleared in onDetach, so it is usable only while the fragment is attached.
     */
    protected DocumentViewerBaseFragmentListener mListener;

    /**
     * Menu last prepared in onPrepareOptionsMenu()
     */
    protected Menu currentMenu;

    /**
     * Used by reloadDocument to fetch a fresh copy of mDocument by its id.
     */
    protected DocumentManager mDocumentManager;

    /**
     * Prepares address verification before the startup task runs in onConfirmationCodeConfirmed.
     */
    protected UserSessionManager mUserSessionManager;

    /**
     * Checked for network availability before every menu action that goes to the server, and
     * passed on to the tag dialog.
     */
    protected EpofDeviceInfo mDeviceInfo;

    public boolean isShowInvoicesProgressEnabled()
    {
        return mShowInvoicesProgressEnabled;
    }

    /**
     * Only onPrepareOptionsMenu reads this flag, so the change shows only after the options menu
     * is invalidated.
     */
    public void setShowInvoicesProgressEnabled(boolean showInvoicesProgressEnabled)
    {
        this.mShowInvoicesProgressEnabled = showInvoicesProgressEnabled;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registering here and unregistering in onPause means the onEvent handlers run only while
        // the fragment is resumed.
        EpofApplication.getEventBus().register(this);
    }

    @Override
    public void onPause()
    {
        // Unregistering before super.onPause mirrors registering after super.onResume.
        EpofApplication.getEventBus().unregister(this);
        super.onPause();
    }

    @Override
    protected void onAttachToContext(final Context context)
    {
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try
        {
            this.mListener = (DocumentViewerBaseFragmentListener) context;
        }
        catch (final ClassCastException e)
        {
            throw new ClassCastException(context.toString() + " must implement "
                            + DocumentViewerBaseFragmentListener.class.getSimpleName());
        }

        // mContext is assigned only after the cast has passed, so a failing host leaves it unset.
        this.mContext = context;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        this.mListener = null;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles two request codes: the document info screen, which may return a changed document
        // and view mode, and the payment status history, which returns only a new status.
        if (requestCode == DocumentInfoFragment.UPDATE_DOCUMENT_INFO_REQUEST_CODE)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                final Bundle bundle = data.getExtras();

                if (bundle != null)
                {
                    if (bundle.containsKey("mIsSimpleViewMode"))
                    {
                        this.mIsSimpleViewMode = bundle.getBoolean("mIsSimpleViewMode");
                    }

                    if (bundle.containsKey("mDocument"))
                    {
                        // The returned document replaces mDocument entirely, so later menu
                        // preparation and actions use the edited copy.
                        this.mDocument = (Document) bundle.getSerializable("mDocument");
                    }
                    
                    // A document with invoice information but zero invoices is passed to
                    // DocumentActivity.onUpdateDocument. For example, a total of 0 with invoice
                    // information takes that path, and a total of 2 takes the else branch, which
                    // invalidates the menu and lets subclasses rebuild for the current status.
                    if (mDocument.isHasInvoiceInformation() && mDocument.getInvoicesTotalNumber() == 0)
                    {
                    	((DocumentActivity) getActivity()).onUpdateDocument(mDocument);
                    }
                    else
                    {
                    	// Update the invoice status on the action bar
                        getActivity().invalidateOptionsMenu();
                        rebuildContentForPaymentStatus(mDocument.getDocumentInvoiceStatus());
                    }

                    // When e-payment features are on and the document has invoice information,
                    // subclasses are also told the invoice status here.
                    if (EpofApplication.isEnableEPaymentFeatures())
                    {
                        if (mDocument != null && mDocument.isHasInvoiceInformation())
                        {
                            // Update the invoice status on the action bar
                            rebuildContentForPaymentStatus(mDocument.getDocumentInvoiceStatus());
                        }
                    }
                }
            }
        }
        else if (requestCode == STATUS_HISTORY_REQUEST_CODE)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // The new status is written into mDocument directly rather than reloading the
                // document, and subclasses rebuild their content from it.
                if (data.getExtras().containsKey("PAYMENT_STATUS"))
                {
                    final InvoiceStatus paymentStatus = (InvoiceStatus) data.getExtras().getSerializable(
                                    "PAYMENT_STATUS");
                    this.mDocument.setPaymentStatus(paymentStatus);
                    rebuildContentForPaymentStatus(paymentStatus);
                }
            }
        }
    }

    /**
     * Implementations of this class can rebuild its content when payment status changes.
     */
    protected void rebuildContentForPaymentStatus(final InvoiceStatus invoiceStatus)
    {

    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)
    {
        // Clearing first drops items inflated on an earlier pass, so repeated invalidations don't
        // stack duplicate menus.
        menu.clear();

        // No document loaded yet
        if (this.mDocument == null)
        {
            // Before the document is available, the menu is inflated only for the SwissPostBox
            // type so that the SPB document item can appear; other types get an empty menu.
            if (this.mDocumentType != null && this.mDocumentType.equals(DocumentType.SwissPostBox))
            {
                inflater.inflate(R.menu.menu_document, menu);
            }
        }
        else
        {
            inflater.inflate(R.menu.menu_document, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu)
    {
        // No document loaded yet
        if (this.mDocument == null)
        {
            // With no document, the SwissPostBox case shows only the SPB document item and hides
            // the others. reloadMenuItems is not reached on this path, since it reads mDocument.
            if (this.mDocumentType != null && this.mDocumentType.equals(DocumentType.SwissPostBox))
            {
                menu.findItem(R.id.action_show_swisspostbox_doc).setVisible(true);
                menu.findItem(R.id.action_show_attachments).setVisible(false);
                menu.findItem(R.id.action_show_swisspostbox_envelop).setVisible(false);
                menu.findItem(R.id.action_show_paymentlist).setVisible(false);
                menu.findItem(R.id.pick_action_provider).setVisible(false);
            }

            super.onPrepareOptionsMenu(menu);

            // The early return leaves currentMenu as it was from the last full preparation.
            return;
        }

        // Once a document is present, the SPB document item is hidden; the envelope item below may
        // appear instead.
        menu.findItem(R.id.action_show_swisspostbox_doc).setVisible(false);

        // Invoice Payment Status

        MenuItem itemPaymentList;
        itemPaymentList = menu.findItem(R.id.action_show_paymentlist);

        // The progress flag takes priority over the badge: while it is set, the item is visible
        // with a spinner whatever the invoice count.
        if (mShowInvoicesProgressEnabled)
        {
            itemPaymentList.setVisible(true);
            itemPaymentList.setActionView(R.layout.actionbar_indeterminate_progress);
        }
        else
        {
            // The badge shows the invoice count, so a document with 3 invoices shows the payment
            // list item with a 3 badge. With 0 invoices, no invoice information or e-payment off,
            // the item is hidden.
            if (EpofApplication.isEnableEPaymentFeatures() && mDocument != null && mDocument.isHasInvoiceInformation()
                            && mDocument.getInvoicesTotalNumber() > 0)
            {
                final LayerDrawable icon = (LayerDrawable) itemPaymentList.getIcon();
                Utils.setBadgeCount(getActivity(), icon, mDocument.getInvoicesTotalNumber());
                itemPaymentList.setVisible(true);
            }
            else
            {
                itemPaymentList.setVisible(false);
            }
        }

        // Document Attachment
        final MenuItem itemAttachment = menu.findItem(R.id.action_show_attachments);
        
        // Email content takes its attachment count from mMail; every other content type takes it
        // from the document itself.
        switch (this.mDocument.getContentType())
        {
            case Email:
                // A null mMail hides the attachment item just as a zero count does.
                if (mMail != null && mMail.getAttachmentCount() > 0)
                {
                    final LayerDrawable icon = (LayerDrawable) itemAttachment.getIcon();
                    Utils.setBadgeCount(getActivity(), icon, mMail.getAttachmentCount());

                    itemAttachment.setVisible(true);
                }
                else
                {
                    itemAttachment.setVisible(false);
                }

                break;

            default:
                // Swiss Post Box and Swiss Post Box with attachment
                final MenuItem itemSPBEnvelop = menu.findItem(R.id.action_show_swisspostbox_envelop);

                // SwissPostBox documents with attachments show the envelope item, without a badge.
                // Other types show the attachment item with the count, so 2 attachments give a 2
                // badge.
                if (mDocument != null && mDocument.isHasAttachments())
                {
                    if (mDocument.getDocumentType() == DocumentType.SwissPostBox)
                    {
                        itemSPBEnvelop.setVisible(true);
                        itemAttachment.setVisible(false);
                    }
                    else
                    {
                        final LayerDrawable icon = (LayerDrawable) itemAttachment.getIcon();
                        Utils.setBadgeCount(getActivity(), icon, mDocument.getAttachmentCount());
                        itemAttachment.setVisible(true);
                        itemSPBEnvelop.setVisible(false);
                    }
                }
                else
                {
                    itemAttachment.setVisible(false);
                    itemSPBEnvelop.setVisible(false);
                }
                break;
        }

        // currentMenu must be set before reloadMenuItems, because it and every helper it calls
        // read the menu from this field.
        currentMenu = menu;

        reloadMenuItems();

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Applies the loading state and then each group of visibility rules to currentMenu. It runs
     * only from onPrepareOptionsMenu once a document is present, since it reads mDocument
     * directly.
     */
    private void reloadMenuItems()
    {
        MenuItem actionPickActionProvider;
        // Action Menu View
        actionPickActionProvider = currentMenu.findItem(R.id.pick_action_provider);

        // While the SPB account is being read, the action provider shows a spinner and is
        // disabled, so no action can be picked before the account is known.
        if (this.mActionMenuIsLoading)
        {
            actionPickActionProvider.setActionView(R.layout.actionbar_indeterminate_progress);
            actionPickActionProvider.setEnabled(false);
        }
        else
        {
            // Clearing the action view puts the item's normal icon back once loading has ended.
            actionPickActionProvider.setActionView(null);
            actionPickActionProvider.setEnabled(true);
        }

        // The helpers touch separate menu items, so their order matters only in that each needs
        // currentMenu to be set.
        payMenuItems();
        folderMenuItems();

        // SPB items follow the account only for SPB documents outside the recycle bin. Everything
        // else gets both flags false, which hides the SPB sub-menu and the general functions item.
        if (mDocument.isSwissPostBox() && !mDocument.isInRecycleBin())
        {
            sbpMenuItems(SwissPostBoxRules.spbAccountActive(swissPostBoxAccount),
                            SwissPostBoxRules.documentMenuItemsEnabled(swissPostBoxAccount));
        }
        else
        {
            sbpMenuItems(false, false);
        }

        standardMenuItems();
    }

    /**
     * Dispatches the selected item. Local actions come first and work offline; then a network
     * check guards the server-backed actions, and the chain ends in super for ids it doesn't
     * handle.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem)
    {
        // Refresh the document before handling the action
        reloadDocument();

        // Document Attachments
        if (menuItem.getItemId() == R.id.action_show_attachments)
        {
            // The attachment and envelope items lead to the same callback; they differ only in
            // when onPrepareOptionsMenu shows them.
            if (mDocument != null)
            {
                this.mListener.onOpenAttachmentList(mDocument);
            }

            return true;
        }

        // Document Attachments from Swiss Post Box view
        if (menuItem.getItemId() == R.id.action_show_swisspostbox_envelop)
        {
            if (mDocument != null)
            {
                this.mListener.onOpenAttachmentList(mDocument);
            }

            return true;
        }
        else if (menuItem.getItemId() == R.id.action_show_swisspostbox_doc)
        {

            // Only a DocumentActivity host offers onBackPressed(boolean); with any other host this
            // item does nothing but report itself as handled.
            if (this.getActivity() instanceof DocumentActivity)
            {
                DocumentActivity activity = (DocumentActivity) this.getActivity();
                activity.onBackPressed(true);
                // A second back also leaves the attachment list below, which would open the envelope again at once.
                activity.onBackPressed(true);
            }

            return true;
        }

        // Document Information
        if (menuItem.getItemId() == R.id.action_showinformation_document)
        {
            // Email content opens mail information with mMail; any other content type uses the
            // information callback that takes no arguments.
            switch (mDocument.getContentType())
            {
                case Email:
                    if (mDocument != null)
                    {
                        mListener.onOpenMailInformation(mDocument, mMail);
                    }

                    break;

                default:
                    mListener.onOpenDocumentInformation();

                    break;
            }

            return true;
        }

        if (menuItem.getItemId() == R.id.action_goto_document_folder)
        {
            this.mListener.onActionGoToDocumentFolder(mDocument);
            return true;
        }
        else if (menuItem.getItemId() == R.id.action_pageselection_document)
        {
            this.mListener.onOpenPageSelection(mDocument, null);
            return true;
        }

        // Every item checked below this point needs the network, so while offline a short toast is
        // shown instead. Unknown items also return here while offline and never reach super.
        if (!mDeviceInfo.isNetworkAvailable())
        {
            Toast.makeText(getActivity(), R.string.info_network_unavailable, Toast.LENGTH_SHORT).show();
            return true;
        }

        if (menuItem.getItemId() == R.id.action_show_paymentlist)
        {
            this.mListener.onOpenPaymentList(mDocument);
        }
        else if (menuItem.getItemId() == R.id.action_pay_invoice_document)
        {
            this.mListener.onOpenPayInvoice(mDocument);
        }
        else if (menuItem.getItemId() == R.id.action_show_paymenthistory)
        {
            // Payment history requires a verified letter address. Without one, the confirmation
            // code dialog starts verification and the history stays closed.
            if (!EpofSharedPreferences.isLetterVerifiedAddress().getFields())
            {
                openConfirmationCodeFragmentDialog();
            }
            else if (mDocument != null)
            {
                // Started for a result, so the status chosen there comes back through
                // onActivityResult with STATUS_HISTORY_REQUEST_CODE.
                PaymentStatusHistoryActivity_.intent(getActivity()).documentDtoId(mDocument.getId())
                                .lastStatus(mDocument.getPaymentStatus()).startForResult(STATUS_HISTORY_REQUEST_CODE);
            }
        }

        // SPB ACTIONS
        else if (menuItem.getItemId() == R.id.action_scan_spb)
        {
            startSpbScanTask();
        }
        else if (menuItem.getItemId() == R.id.action_rescan_spb)
        {
            startSpbRescanTask();
        }
        else if (menuItem.getItemId() == R.id.action_shipping_spb)
        {
            mListener.onActionShippingSpb();
        }
        else if (menuItem.getItemId() == R.id.action_destroy_spb)
        {
            startSpbDestroyTask();
        }
        else if (menuItem.getItemId() == R.id.action_scan_and_destroy_spb)
        {
            startSpbScanAndDestroyTask();
        }
        else if (menuItem.getItemId() == R.id.action_cancel_spb)
        {
            startSpbCancelTask();
        }
        else if (menuItem.getItemId() == R.id.action_reject_spb)
        {
            mListener.onActionRejectSpb();
        }
        else if (menuItem.getItemId() == R.id.action_transfer_spb)
        {
            mListener.onActionTransferSpb();
        }
        // END SPB ACTIONS

        // Document Move
        else if (menuItem.getItemId() == R.id.action_move_document)
        {
            // Move, like tagging, wraps mDocument in a one-element DocumentSelectionList.
            final List<Document> sourceDocuments = new ArrayList<Document>();
            sourceDocuments.add(mDocument);

            mListener.onOpenMoveDocument(new DocumentSelectionList(sourceDocuments));

            return true;
        }
        // Document reply or reply all
        else if (menuItem.getItemId() == R.id.action_reply_document)
        {
            startGetReplyChannelsTask(MailingType.Reply, mDocument);
        }
        // Document forwarding
        else if (menuItem.getItemId() == R.id.action_forward_document)
        {
            // Uploaded files skip the reply channel lookup and open the forward dialog directly,
            // with no channels.
            if (mDocument.isUploadedFile())
            {
                showReplyDialog(null, MailingType.Forward, mDocument);
            }
            else
            {
                startGetReplyChannelsTask(MailingType.Forward, mDocument);
            }
        }

        // Document Tag
        else if (menuItem.getItemId() == R.id.action_tag_document)
        {
            showTagDocumentDialog(mDocument);
        }
        // Document Share
        else if (menuItem.getItemId() == R.id.action_share_document)
        {
            showShareActions(mDocument);
        }
        else if (menuItem.getItemId() == R.id.action_delete_document)
        {
            delete();
        }
        else
        {
            return super.onOptionsItemSelected(menuItem);
        }

        return true;
    }

    /**
     * Chooses between deleting at once and asking first. In the recycle bin or drafts, the empty
     * trash dialog appears only when the confirm-before-delete preference is on. Elsewhere the
     * dialog is skipped only if that preference is off and the document can't also be deleted
     * physically, because the dialog is where physical deletion is offered.
     */
    private void delete()
    {
        // We call the confirmation only if the last confirmation returned "Don't ask me again" to false
        if (mDocument.isInFolderOfTypes(FolderType.RECYCLE_BIN, FolderType.DRAFTS))
        {
            if (EpofSharedPreferences.getConfirmBeforeDelete())
            {
                // Show empty trash dialog
                showEmptyTrashDialog(1);
            }
            else
            {
                deleteDocument(false);
            }
        }
        else
        {
            // For example, with the preference off and mayBeDeleteAlsoPhysically true, the confirm
            // dialog is still shown so the permanent option can be chosen.
            final boolean documentCanBeDeletedPermanently = mDocument.mayBeDeleteAlsoPhysically();

            if (!EpofSharedPreferences.getConfirmBeforeDelete() && !documentCanBeDeletedPermanently)
            {
                deleteDocument(false);
            }
            else
            {
                showDeleteConfirmDialog(1, documentCanBeDeletedPermanently);
            }
        }
    }

    /**
     * The target fragment is set so the dialog reports to onConfirmationCodeConfirmed or
     * onConfirmationCodeDeclined here; the request code -3 is not read in this class.
     */
    private void openConfirmationCodeFragmentDialog()
    {
        final ConfirmationCodeFragmentDialog confirmationCodeFragmentDialog = ConfirmationCodeFragmentDialog
                        .newInstance();
        confirmationCodeFragmentDialog.setTargetFragment(this, -3);
        confirmationCodeFragmentDialog.show(getFragmentManager(), ConfirmationCodeFragmentDialog.class.getSimpleName());
    }

    @Override
    public void onConfirmationCodeConfirmed()
    {
        try
        {
            // prepareToVerifyAddress runs first. The progress dialog tagged UPDATE_PROGRESS_DIALOG
            // then stays open until onEvent(StartUpUserStatusTaskResult) dismisses it and stores
            // the verified flag.
            mUserSessionManager.prepareToVerifyAddress(getActivity());
            showProgressDialog(getString(R.string.updating), UPDATE_PROGRESS_DIALOG);
            // Runs on the startup executor from AppStartUpPresenter, not on the general thread
            // pool used by the SPB tasks.
            StartUpServicesTask_
                            .getInstance_(getContext())
                            .executeOnExecutor(AppStartUpPresenter.STARTUP_EXECUTOR,
                                            new StartUpServicesTask.StartUpUserStatusServiceParameters());
        }
        catch (Exception ex)
        {
            // Any failure in these steps is only logged, at debug level.
            EpofLog.d(LOGGER, "Error on try to call logout", ex);
        }
    }

    /**
     * Declining the code does nothing, so the payment history stays closed.
     */
    @Override
    public void onConfirmationCodeDeclined()
    {

    }

    /**
     * Scan, rescan, destroy, scan-and-destroy and cancel each wrap mDocument in a
     * SwissPostBoxItemsActionDto and run their task on the thread pool. Each result returns
     * through its own onEvent handler into manageSpbResult.
     */
    public void startSpbScanTask()
    {
        final SwissPostBoxItemsActionDto actionDto = new SwissPostBoxItemsActionDto(mDocument);
        SwissPostBoxActionScanItemTask_.getInstance_(getActivity()).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, actionDto);
    }

    public void startSpbRescanTask()
    {
        // Rescan is refused while a scan, rescan, scan-and-destroy or destroy request is pending
        // for the item. The dialog's OK button closes the whole activity, not only the dialog.
        if (mDocument.getSwissPostBoxItemStatus() == SwissPostBoxItemStatus.ScanRequested
                        || mDocument.getSwissPostBoxItemStatus() == SwissPostBoxItemStatus.RescanRequested
                        || mDocument.getSwissPostBoxItemStatus() == SwissPostBoxItemStatus.ScanAndDestroyRequested
                        || mDocument.getSwissPostBoxItemStatus() == SwissPostBoxItemStatus.DestroyRequested)
        {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.alert_error_title);
            builder.setMessage(getString(R.string.spb_rescan_status_message));
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(final DialogInterface dialog, final int which)
                {
                    getActivity().finish();
                }
            });
            builder.show();
        }
        else
        {
            final SwissPostBoxItemsActionDto actionDto = new SwissPostBoxItemsActionDto(mDocument);
            SwissPostBoxActionRescanItemTask_.getInstance_(getActivity()).executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, actionDto);
        }
    }

    /**
     * Destroy asks for confirmation first. The task is created only inside execute of the handler
     * passed to showCancellableAlert, and no cancel handler is given.
     */
    public void startSpbDestroyTask()
    {
        final AlertActionsHandler cancellableAlertActionsHandler = new AlertActionsHandler()
        {
            @Override
            public void execute()
            {
                final SwissPostBoxItemsActionDto actionDto = new SwissPostBoxItemsActionDto(mDocument);
                SwissPostBoxActionDestroyItemTask_.getInstance_(getActivity()).executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR, actionDto);
            }
        };

        showCancellableAlert(null, getString(R.string.spb_destroy_action_confirm_message),
                        cancellableAlertActionsHandler, null);
    }

    /**
     * Same confirmation flow as destroy, shown with its own message.
     */
    public void startSpbScanAndDestroyTask()
    {
        final AlertActionsHandler cancellableAlertActionsHandler = new AlertActionsHandler()
        {
            @Override
            public void execute()
            {
                final SwissPostBoxItemsActionDto actionDto = new SwissPostBoxItemsActionDto(mDocument);
                SwissPostBoxActionScanAndDestroyItemTask_.getInstance_(getActivity()).executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR, actionDto);
            }
        };

        showCancellableAlert(null, getString(R.string.spb_scan_and_destroy_action_confirm_message),
                        cancellableAlertActionsHandler, null);

    }

    /**
     * Cancel starts straight away, without any confirmation.
     */
    public void startSpbCancelTask()
    {
        final SwissPostBoxItemsActionDto actionDto = new SwissPostBoxItemsActionDto(mDocument);
        SwissPostBoxActionCancelItemTask_.getInstance_(getActivity()).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, actionDto);
    }


    /**
     * A connectivity change only rebuilds the menu; network state is checked again at selection
     * time in onOptionsItemSelected.
     */
    public void onEvent(final ConnectivityChangedEvent connectivityChangedEvent)
    {
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Each SPB task type has its own result class and handler, and all five log the action and
     * share manageSpbResult.
     */
    public void onEvent(final SwissPostBoxActionScanItemTask.Result scanItemResult)
    {
        EpofLog.i(LOGGER, "Managing SPB scan result");
        manageSpbResult(scanItemResult);
    }

    public void onEvent(final SwissPostBoxActionRescanItemTask.Result rescanItemResult)
    {
        EpofLog.i(LOGGER, "Managing SPB rescan result");
        manageSpbResult(rescanItemResult);
    }

    public void onEvent(final SwissPostBoxActionDestroyItemTask.Result destroyItemResult)
    {
        EpofLog.i(LOGGER, "Managing SPB destroy result");
        manageSpbResult(destroyItemResult);
    }

    public void onEvent(final SwissPostBoxActionScanAndDestroyItemTask.Result scanAndDestroyItemResult)
    {
        EpofLog.i(LOGGER, "Managing SPB scan and destroy result");
        manageSpbResult(scanAndDestroyItemResult);
    }

    public void onEvent(final SwissPostBoxActionCancelItemTask.Result cancelItemResult)
    {
        EpofLog.i(LOGGER, "Managing SPB cancel result");
        manageSpbResult(cancelItemResult);
    }

    /**
     * Handles three outcomes: the call itself failed, the call returned a failed item result, or
     * it succeeded. Each error dialog closes the activity on OK, and success does the same through
     * refreshView, so after any SPB action the user ends up on the previous screen.
     */
    private void manageSpbResult(final SwissPostBoxItemsActionResult spbActionResult)
    {
        // A failed call shows the generic error message and logs the task's exception.
        if (!spbActionResult.isSucceeded())
        {
            final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
                            getActivity());
            builder.setTitle(getString(R.string.alert_error_title));
            builder.setMessage(getString(R.string.generic_error_message));
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
            {
                public void onClick(final DialogInterface dialog, final int which)
                {
                    getActivity().finish();
                }
            });
            builder.show();

            EpofLog.e(LOGGER, "errors from SPB REST call", spbActionResult.getException());
        }
        else
        {
            // Only one item is handled at a time from this view, but more than one result is still checked
            if (!spbActionResult.getResult().isActionOnSingleDocSuccessful())
            {
                // With exactly one result, that item's own error message is shown. With any other
                // count the generic message is used, so 2 results show the generic text.
                if (spbActionResult.getResult().getResults().length == 1)
                {
                    final String errors = spbActionResult.getResult().getResults()[0].getErrorMessage();

                    final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
                                    getActivity());
                    builder.setTitle(getString(R.string.alert_error_title));
                    builder.setMessage(errors);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                    {
                        public void onClick(final DialogInterface dialog, final int which)
                        {
                            getActivity().finish();
                        }
                    });
                    builder.show();

                    EpofLog.e(LOGGER, "errors from SPB result found: " + errors);
                }
                else
                {
                    final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
                                    getActivity());
                    builder.setTitle(getString(R.string.alert_error_title));
                    builder.setMessage(getString(R.string.generic_error_message));
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                    {
                        public void onClick(final DialogInterface dialog, final int which)
                        {
                            getActivity().finish();
                        }
                    });
                    builder.show();

                    EpofLog.e(LOGGER,
                                    "errors from SPB result found and the item list is multiple (not expected)");
                }
            }
            else
            {
                refreshView();
            }
        }
    }

    /**
     * Reloads mDocument and then finishes the hosting activity, so the previous screen shows the
     * change in place of an in-place update.
     */
    public void refreshView()
    {
        reloadDocument();
        // This close this view and jumps back to the previous to emulate an update.
        getActivity().finish();
    }

    /**
     * Replaces mDocument with a fresh copy fetched by id. A null document stays null, and on
     * EpofException the failure is logged and the old copy kept.
     */
    private void reloadDocument()
    {
        try
        {
            if (mDocument != null)
            {
                mDocument = mDocumentManager.getDocument(mDocument.getId());
            }
        }
        catch (EpofException ex)
        {
            EpofLog.e(LOGGER, "Reload document failed", ex);
        }
    }

    /**
     * Tagging acts on a one-element selection list and passes mDeviceInfo on to the dialog.
     */
    private void showTagDocumentDialog(final Document document)
    {
        final List<Document> sourceDocuments = new ArrayList<Document>();
        sourceDocuments.add(document);

        // Set up the dialog
        final TagSelectionListFragmentDialog tagSelectionListFragmentDialog = TagSelectionListFragmentDialog.newInstance(
                        new DocumentSelectionList(sourceDocuments), mDeviceInfo);

        tagSelectionListFragmentDialog.show(getFragmentManager(), TagSelectionListFragmentDialog.class.getSimpleName());
    }

    /**
     * Show a confirm delete dialog
     * 
     * @param numberOfItems
     * @param deletePhysically
     *            whether the items may also be deleted permanently
     */
    protected void showDeleteConfirmDialog(final int numberOfItems, final boolean deletePhysically)
    {
        // The target fragment is set so the dialog reports back to onConfirmDeleteItems; the
        // request code -1 is not read in this class.
        final ConfirmDeleteItemsFragmentDialog dialog = ConfirmDeleteItemsFragmentDialog.newInstance(numberOfItems,
                        deletePhysically);
        dialog.setTargetFragment(this, -1);
        dialog.show(getFragmentManager(), ConfirmDeleteItemsFragmentDialog.class.getSimpleName());
    }

    /**
     * Used for documents already in the recycle bin or drafts; confirming calls
     * onConfirmEmptyTrash here.
     */
    private void showEmptyTrashDialog(final int numberOfItems)
    {
        final ConfirmEmptyTrashFragmentDialog dialog = ConfirmEmptyTrashFragmentDialog.newInstance(numberOfItems);
        dialog.setTargetFragment(this, -1);
        dialog.show(getFragmentManager(), ConfirmEmptyTrashFragmentDialog.class.getSimpleName());
    }

    /**
     * The dialog's flag is ignored. deleteDocument(false) still deletes permanently, because the
     * document is in the recycle bin or drafts.
     */
    @Override
    public void onConfirmEmptyTrash(boolean deletePhysically)
    {
        deleteDocument(false);
    }

    @Override
    public void onConfirmDeleteItems(final boolean deletePhysically)
    {
        deleteDocument(deletePhysically);
    }

    /**
     * Takes one of two routes. Documents in the recycle bin or drafts, or any document with
     * deletePhysically true, go to the permanent delete task. A document elsewhere with
     * deletePhysically false goes to DeleteItemsTask_ instead.
     */
    private void deleteDocument(final boolean deletePhysically)
    {
        if (mDocument.isInFolderOfTypes(FolderType.RECYCLE_BIN, FolderType.DRAFTS) || deletePhysically)
        {
            final List<Document> documentsToDelete = new ArrayList<Document>();
            documentsToDelete.add(mDocument);
            startPermanentlyDeleteItemsTask(documentsToDelete, deletePhysically);
        }
        else
        {
            final List<Item> itemsToDelete = new ArrayList<Item>();
            itemsToDelete.add(mDocument);
            startDeleteItemsTask(itemsToDelete);
        }
    }

    public void startPermanentlyDeleteItemsTask(final List<Document> items, final boolean deletePhysically)
    {
        // A null or empty list builds the parameter with no arguments, and then the
        // deletePhysically flag is not passed on.
        final DeleteDocumentsPermanentlyParameter parameter = items == null || items.size() == 0 ? new DeleteDocumentsPermanentlyParameter()
                        : new DeleteDocumentsPermanentlyParameter(items, deletePhysically);
        // Unlike startDeleteItemsTask, this uses plain execute and shows no progress dialog.
        DeleteDocumentsPermanentlyTask_.getInstance_(getActivity()).execute(parameter);
    }

    public void startDeleteItemsTask(final List<Item> items)
    {
        // The list is copied into an array for the task's varargs; the progress dialog shown next
        // is dismissed in onEvent(DeleteItemsTaskResult).
        DeleteItemsTask_.getInstance_(getActivity()).execute(items.toArray(new Item[items.size()]));

        showProgressDialog(R.string.delete);
    }

    public void onEvent(final DeleteItemsTaskResult result)
    {
        dismissProgressDialog();

        if (result.isSucceeded())
        {
            // On success the viewer backs out, since the shown document was deleted.
            this.getActivity().onBackPressed();
        }
        else
        {
            showAlert(getString(R.string.action_delete_title), getString(R.string.action_delete_failed));
        }

    }

    public void onEvent(final DeleteDocumentsPermanentlyTaskResult deleteResult)
    {
        if (!deleteResult.isSucceeded())
        {
            String errorMsgTitle = "";

            // The title depends on the result: emptying the whole recycle bin gets its own title,
            // and otherwise the plural resource picks the quantity form for the number of
            // documents.
            if (deleteResult.isEmptyRecycleBinTotally())
            {
                errorMsgTitle = getString(R.string.action_empty_recyclebin_title);
            }
            else
            {
                errorMsgTitle = getResources().getQuantityString(R.plurals.final_delete_items_confirmation_title,
                                deleteResult.getNumberOfDocuments());
            }

            String errorMsg = "";
            final Exception ex = deleteResult.getException();

            // The message comes from the exception's cause. Server validation errors are joined
            // together, a generic server error shows its user message, and anything else shows a
            // fixed failure text.
            if (ex.getCause() instanceof GenericServerValidationsErrorException)
            {
                // Validation errors from server

                for (final ValidationError error : ((GenericServerValidationsErrorException) ex.getCause())
                                .getValidationErrors().getValidationErrors())
                {
                    // The separator is added only from the second message on, so errors A and B
                    // give A, two line separators, then B.
                    if (StringUtils.isNotEmpty(errorMsg))
                    {
                        errorMsg += System.getProperty("line.separator") + System.getProperty("line.separator");
                    }
                    errorMsg += error.getUserMessage();
                }
                // If every validation message is empty, no alert is shown at all.
                if (StringUtils.isNotEmpty(errorMsg))
                {
                    showAlert(errorMsgTitle, errorMsg);
                }
            }
            else if (ex.getCause() instanceof GenericServerErrorException)
            {
                // Exceptions from the server

                final GenericServerErrorException genericServerEx = (GenericServerErrorException) ex.getCause();

                showAlert(errorMsgTitle, genericServerEx.getServerError().getUserMessage());

            }
            else
            {
                // Other exceptions
                showAlert(errorMsgTitle, getString(R.string.action_empty_recyclebin_failed));
            }
        }
        else
        {
            this.getActivity().onBackPressed();
        }
    }

    /**
     * Ends the loading state set by startAllDocumentBaseTasks. The menu is rebuilt even on
     * failure, so the spinner clears while swissPostBoxAccount keeps its earlier value.
     */
    public void onEvent(final SwissPostBoxServicesTask.ReadSwissPostBoxResult readSwissPostBoxResult)
    {
        mActionMenuIsLoading = false;

        if (readSwissPostBoxResult.isSucceeded())
        {
            swissPostBoxAccount = readSwissPostBoxResult.getResult();
        }

        getActivity().invalidateOptionsMenu();
    }

    /**
     * Completes the verification started in onConfirmationCodeConfirmed. The progress dialog is
     * dismissed in every case, and the verified flag is stored only for a successful, non-null
     * result, which lets the next payment history selection open it.
     */
    public void onEvent(final StartUpServicesTask.StartUpUserStatusTaskResult result)
    {
        dismissDialogByTag(UPDATE_PROGRESS_DIALOG);

        if (result.isSucceeded() && result.getResult() != null)
        {
            EpofSharedPreferences.setLetterVerifiedAddress(result.getResult().getIsLetterVerified());
        }
    }

    /**
     * Drafts lose move, reply, forward, tag, share and information, and the recycle bin removes
     * all of those except move. Reply also excludes uploaded files and share excludes mails. Page
     * selection needs more than one page, so 2 pages shows it and 1 hides it. Delete depends only
     * on mIsSimpleViewMode.
     */
    private void standardMenuItems()
    {
        final MenuItem itemMoveDocument = currentMenu.findItem(R.id.action_move_document);
        itemMoveDocument.setVisible(mDocument != null && !mDocument.isDraft());

        final MenuItem itemReplyDocument = currentMenu.findItem(R.id.action_reply_document);
        itemReplyDocument
                        .setVisible(mDocument != null && !mDocument.isDraft() && !mDocument.isUploadedFile()
                                        && !mDocument.isInRecycleBin());

        final MenuItem itemForwardDocument = currentMenu.findItem(R.id.action_forward_document);
        itemForwardDocument.setVisible(mDocument != null && !mDocument.isDraft() && !mDocument.isInRecycleBin());

        final MenuItem tagDocument = currentMenu.findItem(R.id.action_tag_document);
        tagDocument.setVisible(mDocument != null && !mDocument.isDraft() && !mDocument.isInRecycleBin());

        final MenuItem shareDocument = currentMenu.findItem(R.id.action_share_document);
        shareDocument
                        .setVisible(mDocument != null && !mDocument.isDraft() && !mDocument.isMail()
                                        && !mDocument.isInRecycleBin());

        final MenuItem informationDocument = currentMenu.findItem(R.id.action_showinformation_document);
        informationDocument.setVisible(mDocument != null && !mDocument.isDraft() && !mDocument.isInRecycleBin());

        final MenuItem itemPageSelection = currentMenu.findItem(R.id.action_pageselection_document);
        itemPageSelection.setVisible(mDocument != null && mDocument.getPagesCount() > 1);

        final MenuItem deleteItem = currentMenu.findItem(R.id.action_delete_document);
        deleteItem.setVisible(!mIsSimpleViewMode);
    }

    /**
     * Pay needs e-payment enabled, invoice information and at least one payable invoice; the
     * status history needs only the first two.
     */
    private void payMenuItems()
    {
        // Invoice Payment
        final MenuItem itemPayInvoice = currentMenu.findItem(R.id.action_pay_invoice_document);
        itemPayInvoice.setVisible(EpofApplication.isEnableEPaymentFeatures() && mDocument != null
                        && mDocument.isHasInvoiceInformation() && mDocument.isTherePayableInvoices());

        final MenuItem paymentStatusHistory = currentMenu.findItem(R.id.action_show_paymenthistory);
        paymentStatusHistory.setVisible(EpofApplication.isEnableEPaymentFeatures() && mDocument != null
                        && mDocument.isHasInvoiceInformation());
    }

    private void folderMenuItems()
    {
        final MenuItem goToFolderItem = currentMenu.findItem(R.id.action_goto_document_folder);
        // Go to folder is visible only in search mode.
        goToFolderItem.setVisible(this.mIsSearchMode);
    }

    /**
     * spbActive controls the visibility and spbEnabled the enabled state of every SPB action, so
     * an active account with actions disabled shows greyed-out items. The sub-menu item and the
     * general functions item follow spbActive only.
     */
    private void sbpMenuItems(final boolean spbActive, final boolean spbEnabled)
    {
        // Sub-menu item
        final MenuItem spbMenuItem = currentMenu.findItem(R.id.action_premium_functionalities);
        final MenuItem spbScanMenuItem = currentMenu.findItem(R.id.action_scan_spb);
        final MenuItem spbRescanMenuItem = currentMenu.findItem(R.id.action_rescan_spb);
        final MenuItem spbShippingMenuItem = currentMenu.findItem(R.id.action_shipping_spb);
        final MenuItem spbDestroyMenuItem = currentMenu.findItem(R.id.action_destroy_spb);
        final MenuItem spbScanAndDestroyMenuItem = currentMenu.findItem(R.id.action_scan_and_destroy_spb);
        final MenuItem spbCancelMenuItem = currentMenu.findItem(R.id.action_cancel_spb);
        final MenuItem spbRejectMenuItem = currentMenu.findItem(R.id.action_reject_spb);
        final MenuItem spbTransferMenuItem = currentMenu.findItem(R.id.action_transfer_spb);
        final MenuItem generalMenuItem = currentMenu.findItem(R.id.action_general_functionalities);
        
        spbMenuItem.setVisible(spbActive);
        spbScanMenuItem.setVisible(spbActive);
        spbScanMenuItem.setEnabled(spbEnabled);
        spbRescanMenuItem.setVisible(spbActive);
        spbRescanMenuItem.setEnabled(spbEnabled);
        spbShippingMenuItem.setVisible(spbActive);
        spbShippingMenuItem.setEnabled(spbEnabled);
        spbDestroyMenuItem.setVisible(spbActive);
        spbDestroyMenuItem.setEnabled(spbEnabled);
        spbScanAndDestroyMenuItem.setVisible(spbActive);
        spbScanAndDestroyMenuItem.setEnabled(spbEnabled);
        spbCancelMenuItem.setVisible(spbActive);
        spbCancelMenuItem.setEnabled(spbEnabled);
        spbRejectMenuItem.setVisible(spbActive);
        spbRejectMenuItem.setEnabled(spbEnabled);
        spbTransferMenuItem.setVisible(spbActive);
        spbTransferMenuItem.setEnabled(spbEnabled);
        
        generalMenuItem.setVisible(spbActive);
    }

    /**
     * Does not invalidate the menu, so new items appear only after the next invalidateOptionsMenu.
     */
    public void setDocument(final Document document)
    {
        mDocument = document;
    }

    /**
     * For SPB documents outside the recycle bin, sets the loading flag and invalidates first so
     * the spinner shows, then reads the SPB account. The result arrives in
     * onEvent(ReadSwissPostBoxResult), which clears the flag. mDocument must be set before this is
     * called.
     */
    public void startAllDocumentBaseTasks()
    {
        if (mDocument.isSwissPostBox() && !mDocument.isInRecycleBin())
        {
            this.mActionMenuIsLoading = true;

            getActivity().invalidateOptionsMenu();
            SwissPostBoxServicesTask_.getInstance_(getActivity()).execute(
                            new SwissPostBoxServicesTask.ReadSwissPostBoxParameters());

        }
    }
}
