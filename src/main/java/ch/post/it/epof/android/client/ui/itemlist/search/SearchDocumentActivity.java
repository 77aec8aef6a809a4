/*
 * Hosts the document search screen and shows an off-line or an on-line search fragment, depending
 * on whether the network is available when the fragment is created, its tag is looked up or a new
 * intent arrives. The fragments report user actions through the callback interfaces. The activity
 * turns those actions into navigation to the document, draft editor, properties or folder screens.
 * Paying goes through two chained background tasks whose results come back as event-bus events:
 * onPayInvoices starts the invoice lookup, and its handler either opens the multiple-payment
 * screen or starts the user-payment lookup, whose handler opens the payment order screen or shows
 * a dialog. Events only reach the activity between onResume and onPause, while it is registered.
 */
package ch.post.it.epof.android.client.ui.itemlist.search;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.PaymentListType;
import ch.post.it.epof.android.client.rest.dto.InvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.WrapperInvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.WrapperUserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.tasks.GetInvoicesWithDocumentIdsTask;
import ch.post.it.epof.android.client.tasks.GetInvoicesWithDocumentIdsTask_;
import ch.post.it.epof.android.client.tasks.GetUserPaymentWithDocumentIdsTask;
import ch.post.it.epof.android.client.tasks.GetUserPaymentWithDocumentIdsTask_;
import ch.post.it.epof.android.client.ui.base.BaseFragment;
import ch.post.it.epof.android.client.ui.base.OperationType;
import ch.post.it.epof.android.client.ui.document.DocumentActivity_;
import ch.post.it.epof.android.client.ui.document.info.DocumentInfoActivity_;
import ch.post.it.epof.android.client.ui.itemlist.ItemsActivity_;
import ch.post.it.epof.android.client.ui.navigationdrawer.BaseSideMenuLayoutActivity;
import ch.post.it.epof.android.client.ui.payments.MultiplePaymentOrderActivity_;
import ch.post.it.epof.android.client.ui.payments.PaymentOrderActivity_;
import ch.post.it.epof.android.client.ui.payments.PaymentOrderFragment;
import ch.post.it.epof.android.client.ui.replyfordward.MessageEditorActivity_;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Document search activity.
 */
public class SearchDocumentActivity

    extends BaseSideMenuLayoutActivity

    implements SearchDocumentOffLineFragment.SearchDocumentOffLineCallbacks, SearchDocumentOnLineFragment.SearchDocumentOnLineCallbacks
{

    private static final Logger LOGGER = LoggerFactory.getLogger(SearchDocumentActivity.class);

    /**
     * Request code for the document screen; onActivityResult forwards every result to the search
     * fragment without checking this code.
     */
    private static final int OPEN_DOCUMENT_REQUEST_CODE = 161;

    // To determine if currently searching in On-Line or Off-Line mode
    EpofDeviceInfo mDeviceInfo;

    /********** SYSTEM METHOD *********/

    @Override
    public void onResume()
    {

        super.onResume();
        // Registering here and unregistering in onPause means task results posted while the
        // activity is paused are not delivered to its onEvent handlers.
        EpofApplication.getEventBus().register(this);

    }

    @Override
    protected void onNewIntent(Intent intent)
    {

        // Stores the new intent so that later getIntent calls return it rather than the one that
        // first started the activity.
        setIntent(intent);

        // Detect if Off-Line/On-Line mode changed
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // The current fragment is compared with the network state. An on-line fragment while
        // off-line, or an off-line one while on-line, is removed and createFragment is called. For
        // example, losing the network while the on-line search is shown swaps in the off-line
        // search.
        Fragment supportFragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer);
        if ((!mDeviceInfo.isNetworkAvailable() && supportFragment instanceof SearchDocumentOnLineFragment_) ||
                (mDeviceInfo.isNetworkAvailable() && supportFragment instanceof SearchDocumentOffLineFragment_))
        {
            supportFragmentManager.beginTransaction().remove(supportFragment).commit();
            // Create proper Fragment according to Off-Line/On-Line search mode
            createFragment();
        }

        // Update search keywords
        if (!mDeviceInfo.isNetworkAvailable())
        {
            // The lookup uses getFragmentTag, which applies the same network test as this branch,
            // so the tag names the off-line fragment class and the cast matches it. A null result,
            // with no fragment under that tag, skips the update.
            SearchDocumentOffLineFragment documentOffLineFragment = (SearchDocumentOffLineFragment) supportFragmentManager.findFragmentByTag(getFragmentTag());
            if (documentOffLineFragment != null)
            {
                // Off-Line case
                documentOffLineFragment.updateSearch();
            }
        }
        else
        {
            // Same lookup for the on-line case; here the tag is the simple name of the on-line
            // fragment subclass.
            SearchDocumentOnLineFragment documentOnLineFragment = (SearchDocumentOnLineFragment) supportFragmentManager.findFragmentByTag(getFragmentTag());
            if (documentOnLineFragment != null)
            {
                // On-Line case
                documentOnLineFragment.updateSearch();
            }
        }

    }

    @Override

    public void onPause()
    {

        // Unregisters before super.onPause, the reverse of onResume, which registers after
        // super.onResume.
        EpofApplication.getEventBus().unregister(this);
        super.onPause();

    }

    /**
     * Tags are the simple class names of the concrete fragment subclasses, for example
     * "SearchDocumentOffLineFragment_" when the network is unavailable, so the tag changes with
     * connectivity.
     */
    @Override
    protected String getFragmentTag()
    {

        // Fragment is not addressed in the same way if we are in 'off-line' or 'on-line' mode
        if (!mDeviceInfo.isNetworkAvailable())
        {
            return SearchDocumentOffLineFragment_.class.getSimpleName();
        }
        else
        {
            return SearchDocumentOnLineFragment_.class.getSimpleName();
        }

    }

    /**
     * The extras bundle is ignored. Both fragments are built without arguments, and which one is
     * built depends only on the network state at call time.
     */
    @Override
    protected BaseFragment createFragment(Bundle extras)
    {
        // Fragment creation is not identical according to the fact that we are in 'off-line' or 'on-line' mode
        if (!mDeviceInfo.isNetworkAvailable())
        {
            return SearchDocumentOffLineFragment_.builder().build();
        }
        else
        {
            return SearchDocumentOnLineFragment_.builder().build();
        }

    }

    /************* MENU ************/

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        // The toolbar home button closes the search screen and reports the item as handled; every
        // other item goes to the base class.
        int i = item.getItemId();
        if (i == android.R.id.home)
        {
            finish();
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
        return true;

    }

    /********** DOCUMENT LIST CALLBACKS *********/

    @Override
    public void onDocumentSelected(Document document)
    {

        // Display document content
        DocumentActivity_.intent(this)
                .mIsSearchMode(true)
                .mDocument(document)
                .startForResult(OPEN_DOCUMENT_REQUEST_CODE);

    }

    /**
     * Drafts open in the message editor in Edit mode instead of the document viewer.
     */
    @Override
    public void onDraftSelected(Document document)
    {

        // Open Reply/Forward screen for editing draft
        MessageEditorActivity_.intent(this)
                .mOperationType(OperationType.Edit)
                .mDocument(document)
                .start();

    }

    @Override
    public void onOpenItemInformation(Document document)
    {

        // Display properties
        DocumentInfoActivity_.intent(this).mDocument(document).start();

    }

    /**
     * Reads the id, name and type from document.getFolder(), so the document must carry a non-null
     * folder.
     */
    @Override
    public void onActionGoToDocumentFolder(Document document)
    {
        // Open ItemsActivity on the correct folder
        ItemsActivity_.intent(this)
                .mFolderId(document.getFolder().getId())
                .mFolderName(document.getFolder().getName())
                .mFolderType(document.getFolder().getType())
                .start();

    }

    @Override
    public void onPayInvoices(List<Document> selectedItems)
    {

        // Collects the ids of the selected documents in list order; an empty list gives an empty
        // array.
        String[] documentIds = new String[selectedItems.size()];

        for (int i = 0; i < selectedItems.size(); i++)
        {
            documentIds[i] = selectedItems.get(i).getId();
        }

        // The two parameters differ only in the fifth boolean, which the invoice result handler
        // later copies from event.isCalledFromItemList(). It is false for a single selection and
        // true for two or more; for example, three selected documents give a three-id array with
        // that flag set to true. The last argument is the fast-payment preference as read at this
        // moment.
        GetInvoicesWithDocumentIdsTask.Parameter parameter = (selectedItems.size() == 1)
                ? new GetInvoicesWithDocumentIdsTask.Parameter(documentIds, false, false, false, false, false, EpofSharedPreferences.getFastPayment())
                : new GetInvoicesWithDocumentIdsTask.Parameter(documentIds, false, false, false, true, false, EpofSharedPreferences.getFastPayment());
        // Runs asynchronously; the outcome arrives in
        // onEvent(GetInvoicesWithDocumentIdsTask.Result).
        GetInvoicesWithDocumentIdsTask_.getInstance_(this).execute(parameter);

    }

    // Event thrown from GetInvoicesWithDocumentIdsTask
    public void onEvent(GetInvoicesWithDocumentIdsTask.Result event)
    {

        // ignore the event if it was not destined for this activity
        if (event.getStartingClass() != null && !event.getStartingClass().equals(this.getClass()))
        {
            // A result with a null starting class is still handled; only a result tagged with a
            // different class is dropped here.
            return;
        }

        if (event.isSucceeded())
        {
            // Exactly one invoice moves on to the user-payment lookup for its document id. Any
            // other count, zero included, opens the multiple-payment screen with the whole result
            // list.
            if (event.getResult().size() == 1)
            {
                // The item-list, scan-list and fast-payment flags are carried over from the event
                // into the second task's parameter; the other three booleans stay false.
                GetInvoicesWithDocumentIdsTask.Parameter parameter = new GetInvoicesWithDocumentIdsTask.Parameter(new String[]{event.getResult().get(0).getDocumentId()}, false, false,
                        false, event.isCalledFromItemList(), event.isCalledFromScanList(), event.isFastPayment());

                // The result arrives in onEvent(GetUserPaymentWithDocumentIdsTask.Result).
                GetUserPaymentWithDocumentIdsTask_.getInstance_(this).execute(parameter);
            }
            else
            {
                MultiplePaymentOrderActivity_.intent(this)
                        .mWrapperInvoiceWithAdditionalDataDtos(new WrapperInvoiceWithAdditionalDataDto(event.getResult().toArray(new InvoiceWithAdditionalDataDto[event.getResult().size()])))
                        .mCalledFromSimpleList(true)
                        .mCalledFromItemList(event.isCalledFromItemList())
                        .mCalledFromScanList(event.isCalledFromScanList())
                        .mFastPayment(event.isFastPayment())
                        .mPaymentListType(PaymentListType.Simple)
                        .start();
            }
        }
        else
        {
            // On failure the exception is logged and a server-problem dialog with the generic
            // message and a plain OK button is shown.
            EpofLog.e(LOGGER, "error when retrieving the invoices from the server", event.getException());
            new AlertDialog.Builder(this)
                    .setTitle(R.string.server_problem_title)
                    .setMessage(getString(R.string.server_problem_generic_error))
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }

    }

    /**
     * Handles the second task's result. Unlike the invoice handler it has no starting-class check,
     * so every delivered result is acted on. The empty branch and the failure branch share one
     * builder and only set its title and message before the common OK button is added and the
     * dialog is shown.
     */
    public void onEvent(GetUserPaymentWithDocumentIdsTask.Result event)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (event.isSucceeded())
        {
            // Any non-empty result opens the payment order screen: one payment gives the
            // single-payment view, and two or more give the multiple-invoice view.
            if (event.getResult().length > 0)
            {
                PaymentOrderActivity_.intent(this)
                        .mWrapperUserPaymentWithAdditionalDataDtos(new WrapperUserPaymentWithAdditionalDataDto(event.getResult()))
                        .paymentViewMode(event.getResult().length == 1 ? PaymentOrderFragment.PaymentViewMode.SINGLE_PAYMENT_MODE : PaymentOrderFragment.PaymentViewMode.MULTIPLE_INVOICE_MODE)
                        .goDirectlyToFirstPayment(event.goDirectlyToFirstPayment())
                        .paymentOnlyPrepared(false).calledFromMenu(true)
                        .start();
                // Returning here skips the dialog that is built below.
                return;
            }
            else
            {
                // No payment found for the selected invoices
                builder.setTitle("");
                builder.setMessage(getString(R.string.no_payment_found_text));
            }
        }
        else
        {
            // error while retrieving the user payment
            EpofLog.e(LOGGER, "error when retrieving the user payment from the server", event.getException());
            builder.setTitle(R.string.server_problem_title);
            // The exception's localized message is shown when it exists and is not empty;
            // otherwise, including when the exception is null, the generic server-problem text is
            // used.
            if (event.getException() != null && !StringUtils.isEmpty(event.getException().getLocalizedMessage()))
            {
                builder.setMessage(event.getException().getLocalizedMessage());
            }
            else
            {
                builder.setMessage(getString(R.string.server_problem_generic_error));
            }
        }
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // return to the search screen to allow the user selects invoice to pay again
                dialog.dismiss();
            }
        });
        builder.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // Results, including those for OPEN_DOCUMENT_REQUEST_CODE, are passed on only when the
        // content fragment is one of the two search fragment types; a null fragment fails both
        // tests.
        super.onActivityResult(requestCode, resultCode, data);
        // Transmit call to Off-Line/On-Line proper Fragment
        if ((mContentFragment != null && mContentFragment instanceof SearchDocumentOffLineFragment) ||
                (mContentFragment != null && mContentFragment instanceof SearchDocumentOnLineFragment))
        {
            mContentFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    /********** NAVIGATION DRAWER *********/

    @Override
    protected boolean isMenuIconVisible()
    {

        // Reports to the base layout that the menu icon is not visible on this screen.
        return false;

    }

}
