/*
 * Shows one shipping order's details (date, tracking link, document count and document list) and
 * lets the user edit the date, open the full order, delete the order, or destroy or unassign
 * selected documents. The fragment is the view half of a presenter pair: user actions go to the
 * presenter, and the presenter calls back through the View-contract methods to fill the list,
 * confirm actions and report results. The order and the view fields are set from outside before
 * onCreate and initBaseView run. A long click on a planned order starts an action mode in which
 * taps change the selection, and each destroy or unassign outcome ends that mode. Leaving the
 * screen returns the current order and a refresh flag to the calling activity.
 */
package ch.post.it.epof.android.client.ui.spb.spbshippingorderdetails;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.process.document.DocumentManager;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxDocumentDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderState;
import ch.post.it.epof.android.client.ui.base.AlertActionsHandler;
import ch.post.it.epof.android.client.ui.base.multiselection.MultiSelector;
import ch.post.it.epof.android.client.ui.base.multiselection.SwappingHolder;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;
import ch.post.it.epof.android.client.ui.layoutmanager.ScrollingLinearLayoutManager;
import ch.post.it.epof.android.client.ui.spb.spbshippingorder.SwissPostBoxShippingOrderConfirmationActivity_;
import ch.post.it.epof.android.client.ui.spb.spbshippingorderdateedit.SpbShippingOrderDateEditActivity_;
import ch.post.it.epof.android.client.ui.utils.DateFormatter;
import ch.post.it.epof.android.client.ui.widget.DividerDecoration;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Works only together with a subclass that sets mShippingOrderDto, mPresenter, mDocumentsAdapter
 * and the view fields before the lifecycle methods here use them.
 */
public class SpbShippingOrderDetailsFragment extends MvpBaseFragment<SpbShippingOrderDetailsPresenter> implements SpbShippingOrderDetailsContract.View {

    private static final Logger LOGGER = LoggerFactory.getLogger(SpbShippingOrderDetailsFragment.class);
    /**
     * Extra keys in the result intent. The deleted flag is set only when the order was removed.
     */
    public static final String SHIPPING_ORDER_EXTRA_KEY = "SHIPPING_ORDER_EXTRA_KEY";
    public static final String SHIPPING_ORDER_DELETED_EXTRA_KEY = "SHIPPING_ORDER_DELETED_EXTRA_KEY";
    /**
     * Request codes that let onActivityResult tell the confirmation screen's result from the
     * date-edit screen's result.
     */
    private static final int SPB_SHIPPING_CONFIRM_REQUEST_CODE = 221;
    private static final int SPB_SHIPPING_DATE_EDIT_CONFIRM_REQUEST_CODE = 222;
    /**
     * Passed to ScrollingLinearLayoutManager as its scrolling duration.
     */
    private static final int SCROLLING_DURATION_TIME = 1000;
    protected TextView mShippingOrderDateTextView;
    protected View mShippingOrderOpenAllData;
    protected SwissPostBoxDetailsDocumentListAdapter mDocumentsAdapter;
    protected EmptyRecyclerView mDocumentsReyclerView;
    protected View mShippingOrderShowTrackingLayout;
    protected TextView mShippingOrderShowTrackingTextView;
    protected TextView mShippingCounterTextView;
    protected DocumentManager mDocumentManager;
    /**
     * The order on screen. It is replaced as a whole when the confirmation screen returns an
     * edited order.
     */
    protected SwissPostBoxShippingOrderDto mShippingOrderDto;
    protected SpbShippingOrderDetailsPresenter mPresenter;
    /**
     * Not null only while the multi-selection action mode is active. It is set in
     * startMultiSelectionMode and reset in onDestroyActionMode.
     */
    private ActionMode mActionMode;
    private MultiSelector mMultiSelector;
    private ActionMode.Callback mMultiActionCallback = new DocumentsMultiSelectorCallback();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getPresenter().initPresenter(this, mShippingOrderDto);
        getPresenter().restorePresenterState(savedInstanceState);
    }

    @Override
    protected SpbShippingOrderDetailsPresenter getPresenter() {
        return mPresenter;
    }

    /**
     * Needs the view fields and the order to be set already. The adapter starts with an empty
     * list, and the documents arrive later through fillDocumentsList once the load at the end
     * completes.
     */
    void initBaseView() {
        //Added to display option menu !
        setHasOptionsMenu(true);

        mMultiSelector = new MultiSelector();

        // The same MultiSelector is shared by the adapter and the action mode, so selections made
        // by taps are the ones the menu actions read.
        mDocumentsAdapter.init(new ArrayList<>(), mMultiSelector, createNewDocumentAdapterCallback());

        mDocumentsReyclerView.setAdapter(mDocumentsAdapter);
        mDocumentsReyclerView.setLayoutManager(new ScrollingLinearLayoutManager(getActivity(), SCROLLING_DURATION_TIME));
        mDocumentsReyclerView.addItemDecoration(new DividerDecoration(getActivity()));

        mShippingOrderOpenAllData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.openShippingOrder();
            }
        });

        // The date can be clicked only on editable orders. The null listener removes any earlier
        // one.
        if (mShippingOrderDto.isEditable()) {
            mShippingOrderDateTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.openShippingDateSelection();
                }
            });
        } else {
            mShippingOrderDateTextView.setOnClickListener(null);
        }
        // The tracking row is shown only when the order has tracking info. The click reads the
        // info from the field at click time.
        if (mShippingOrderDto.getTrackingInfo() != null) {
            mShippingOrderShowTrackingLayout.setVisibility(View.VISIBLE);
            mShippingOrderShowTrackingTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.openEasyTrackLink(mShippingOrderDto.getTrackingInfo());
                }
            });
        } else {
            mShippingOrderShowTrackingLayout.setVisibility(View.GONE);
        }
        // The load is started last, after the adapter is attached, because its result is written
        // into that adapter.
        fillDatefromDto();

        // Load the documents contained by the current shipping order.
        mPresenter.loadDocumentsForShippingOrder(mShippingOrderDto);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (mShippingOrderDto.isEditable()) {
            inflater.inflate(R.menu.menu_swisspostbox_details_shipping_order, menu);
        } else {
            menu.clear();
        }
    }

    @Override
    public AppCompatActivity getMvpActivity() {
        return (AppCompatActivity) getActivity();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                closeActivity();
                return true;
            }
            case R.id.action_spb_details_cancel_order: {
                mPresenter.deleteShippingOrderActionSelected();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onBackPressed() {
        closeActivity();
        return true;
    }

    /**
     * Re-read from the current order each time, so it reflects both a changed date and a replaced
     * order.
     */
    private void fillDatefromDto() {
        Date shippingDate = mShippingOrderDto.getShippingDate();

        mShippingOrderDateTextView.setText(DateFormatter.getNumericFormattedDate(shippingDate));
    }

    /**
     * A tap changes the selection only when the selector reports that it handled it. The title
     * refresh may then end the mode when nothing is left selected.
     */
    private SwissPostBoxDetailsDocumentListAdapter.DocumentListAdapterCallbacks createNewDocumentAdapterCallback() {
        return new SwissPostBoxDetailsDocumentListAdapter.DocumentListAdapterCallbacks() {
            @Override
            public void onDocumentClick(SwissPostBoxDetailsDocumentListAdapter.SwissPostBoxHolder document) {
                if (mMultiSelector.tapSelection(document)) {
                    refreshSelectedItemCountInTitle();
                }
            }

            @Override
            public void onDocumentLongClick(SwissPostBoxDetailsDocumentListAdapter.SwissPostBoxHolder document) {
                //disable long click action on completed shipping order
                if (SwissPostBoxShippingOrderState.Planned.equals(mShippingOrderDto.getState())) {
                    startMultiSelectionMode(document);
                }
            }
        };
    }

    /**
     * Order matters: the mode starts, the pressed document is selected, and invalidate triggers
     * onPrepareActionMode, which makes the selector selectable. The title then shows the count,
     * for example "1".
     */
    protected void startMultiSelectionMode(SwappingHolder document) {
        mActionMode = getMvpActivity().startSupportActionMode(mMultiActionCallback);
        mMultiSelector.setSelected(document, true);
        mActionMode.invalidate();
        refreshSelectedItemCountInTitle();
    }

    /**
     * Same result as closeActivity, plus the deleted flag, so the caller can drop the order from
     * its list.
     */
    private void closeActivityShippingRemoved() {

        Intent resultIntent = new Intent();
        resultIntent.putExtra("REFRESH_DOC_LIST", mPresenter.documentListMustBeRefreshed());
        resultIntent.putExtra(SHIPPING_ORDER_EXTRA_KEY, mShippingOrderDto);
        resultIntent.putExtra(SHIPPING_ORDER_DELETED_EXTRA_KEY, true);
        getActivity().setResult(Activity.RESULT_OK, resultIntent);
        getActivity().finish();
    }

    @Override
    public void showErrorWhenLoadingDocumentListAndExit(Exception exception) {
        // Presenter callbacks can arrive after the fragment is detached. Every View method that
        // shows UI checks isAdded first.
        if (isAdded()) {
            // The screen closes only after the user dismisses the error, and it still returns the
            // order and refresh flag.
            showAlert(getString(R.string.server_problem_title), getString(R.string.server_problem_generic_error), new AlertActionsHandler() {
                @Override
                public void execute() {
                    closeActivity();
                }
            });
        }
    }

    @Override
    public void fillDocumentsList(List<SwissPostBoxDocumentDto> dtoList, int itemCount) {
        if (isAdded()) {
            mDocumentsAdapter.setData(dtoList);
            // The counter shows the count supplied by the presenter, which need not equal the size
            // of dtoList. The order keeps it too, as after an unassign, for the drawer it goes back to.
            mShippingOrderDto.setItemCount(itemCount);
            mShippingCounterTextView.setText(getString(R.string.sbp_shipping_order_details_send, itemCount));
        }
    }

    @Override
    public void showErrorWhenDeletingShippingOrder(String message, Exception exception) {
        if (isAdded()) {
            // The deletion can be started from the options menu, outside of the action mode.
            if (mActionMode != null) {
                mActionMode.finish();
            }
            showAlert(getString(R.string.alert_error_title), message);
        }
    }

    @Override
    public void showErrorInSpbDocumentDestroy(String message, Exception exception) {
        // The action mode is ended first, which clears the selection, and then the error is shown.
        if (isAdded()) {
            mActionMode.finish();
            showAlert(getString(R.string.alert_error_title), message);
        }
    }

    @Override
    public void documentDestroySuccessful() {
        if (isAdded()) {
            mActionMode.finish();
            // Reload the documents of this shipping order.
            mPresenter.loadDocumentsForShippingOrder(mShippingOrderDto);
        }
    }

    @Override
    public void showErrorInSpbDocumentUnassign(String message, Exception exception) {
        if (isAdded()) {
            mActionMode.finish();
            showAlert(getString(R.string.alert_error_title), message);
        }
    }

    @Override
    public void documentsUnassignedSuccessful(List<String> documentIds) {
        if (isAdded()) {
            mActionMode.finish();
            // The new count is taken from the order's stored total, which need not equal the
            // number of listed documents. For example, a total of 5 with 2 unassigned gives 3.
            mShippingOrderDto.setItemCount(mShippingOrderDto.getItemCount() - documentIds.size());
            mShippingCounterTextView.setText(getString(R.string.sbp_shipping_order_details_send, mShippingOrderDto.getItemCount()));
            // The unassigned documents are removed from the adapter locally, with no reload from
            // the presenter.
            mDocumentsAdapter.removeItemsByDocumentId(documentIds);
        }
    }

    @Override
    public void startActivityToOpenShippingOrder() {
        // The result comes back in onActivityResult under SPB_SHIPPING_CONFIRM_REQUEST_CODE.
        SwissPostBoxShippingOrderConfirmationActivity_
                .intent(this)
                .mSwissPostBoxShippingOrderDto(mShippingOrderDto)
                .startForResult(SPB_SHIPPING_CONFIRM_REQUEST_CODE);
    }

    @Override
    public void startActivityToSelectANewDate() {
        // The chosen date comes back in onActivityResult under
        // SPB_SHIPPING_DATE_EDIT_CONFIRM_REQUEST_CODE.
        SpbShippingOrderDateEditActivity_
                .intent(this)
                .mSwissPostBoxShippingOrderDto(mShippingOrderDto)
                .startForResult(SPB_SHIPPING_DATE_EDIT_CONFIRM_REQUEST_CODE);
    }

    @Override
    public void showConfirmationBeforeDeleteShippingOrder() {
        if (isAdded()) {
            AlertDialog.Builder dialogAlert = new AlertDialog.Builder(getActivity());
            dialogAlert.setTitle(R.string.alert_information_title);
            dialogAlert.setMessage(getString(R.string.spb_delete_shipping_order_confirmation_message));
            dialogAlert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the positive button deletes. The negative button has no listener and
                    // only dismisses the dialog.
                    mPresenter.deleteShippingOrder(mShippingOrderDto);
                }
            });
            dialogAlert.setNegativeButton(R.string.no, null);
            dialogAlert.show();
        }
    }

    @Override
    public void showDeleteShippingOrderSuccessful() {
        if (isAdded()) {
            AlertDialog.Builder dialogAlert = new AlertDialog.Builder(getActivity());
            dialogAlert.setTitle(R.string.alert_information_title);
            // The message names the deleted order's shipping date. Pressing OK closes the screen
            // with the deleted flag set.
            dialogAlert.setMessage(getString(R.string.spb_delete_shipping_order_successful, DateFormatter.getNumericFormattedDate(mShippingOrderDto.getShippingDate())));
            dialogAlert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    closeActivityShippingRemoved();
                }
            });
            dialogAlert.show();
        }
    }

    @Override
    public void showConfirmationForDestroyDocumentsAction() {
        if (isAdded()) {
            AlertActionsHandler actionsHandler = new AlertActionsHandler() {
                @Override
                public void execute() {
                    // The selected positions are read when the user confirms, not when the dialog
                    // opens. The cancel handler is null.
                    mPresenter.destroyDocuments(mDocumentsAdapter.getItems(mMultiSelector.getSelectedPositions()));
                }
            };

            showCancellableAlert(getString(R.string.information), getString(R.string.spb_destroy_action_confirm_message), actionsHandler, null);
        }
    }

    @Override
    public void openExternalUri(Uri uri) {
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    public void showConfirmationBeforeRemoveAllDocument() {
        if (isAdded()) {
            AlertDialog.Builder dialogAlert = new AlertDialog.Builder(getActivity());
            dialogAlert.setTitle(R.string.alert_information_title);
            dialogAlert.setMessage(getString(R.string.spb_remove_docs_delete_shipping_order_confirmation_message));
            dialogAlert.setPositiveButton(R.string.action_spb_details_remove_selection, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mPresenter.deleteShippingOrder(mShippingOrderDto);
                }
            });
            dialogAlert.setNegativeButton(R.string.cancel, null);
            dialogAlert.show();
        }
    }

    @Override
    public void showErrorWhenRemovingDocuments(String message) {
        if (isAdded()) {
            mActionMode.finish();
            showAlert(getString(R.string.alert_error_title), message);
        }
    }

    /**
     * Called when selection changes.
     */
    private void refreshSelectedItemCountInTitle() {
        // An empty selection finishes the mode, which clears the selector through
        // onDestroyActionMode. Otherwise the title shows the count, for example 3 selected gives
        // "3".
        int selectionSize = mMultiSelector.getSelectionSize();
        if (selectionSize == 0) {
            mActionMode.finish();
        } else {
            mActionMode.setTitle(String.valueOf(selectionSize));
            mActionMode.invalidate();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results from either child screen are ignored, and the order stays as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        Date newShippingDate;

        if (requestCode == SPB_SHIPPING_DATE_EDIT_CONFIRM_REQUEST_CODE) {
            EpofLog.i(LOGGER, "onActivityResult: received a result for -- Shipping date edit confirmation request --");

            // After a date edit only the date of the existing order changes, and only the date
            // label is refreshed.
            newShippingDate = (Date) data.getSerializableExtra("NEW_SHIPPING_DATE");
            mShippingOrderDto.setShippingDate(newShippingDate);
            fillDatefromDto();

        } else if (requestCode == SPB_SHIPPING_CONFIRM_REQUEST_CODE) {
            EpofLog.i(LOGGER, "onActivityResult: received a result for -- Shipping order confirmation screen request --");
            // After confirmation the whole order object is swapped for the returned one. Listeners
            // read the field at click time, so they use the new object, but of the views only the
            // date text is refreshed.
            mShippingOrderDto = (SwissPostBoxShippingOrderDto) data.getSerializableExtra("EDITED_SHIPPING_ORDER");
            fillDatefromDto();
        }
    }

    /**
     * The result is always RESULT_OK with the current order and the presenter's refresh flag,
     * whatever the way the screen is left.
     */
    private void closeActivity() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(SHIPPING_ORDER_EXTRA_KEY, mShippingOrderDto);
        resultIntent.putExtra("REFRESH_DOC_LIST", mPresenter.documentListMustBeRefreshed());
        getActivity().setResult(Activity.RESULT_OK, resultIntent);
        getActivity().finish();
    }

    /**
     * Drives the multi-selection action mode. It makes the selector selectable while the mode is
     * active, and on destruction clears the selections and resets mActionMode so a later long
     * click starts fresh.
     */
    private class DocumentsMultiSelectorCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            getActivity().getMenuInflater().inflate(R.menu.menu_swisspostbox_details_document_selected, menu);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            mMultiSelector.setSelectable(true);

            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            // Destroy goes through the presenter, which may ask for confirmation first. Remove
            // passes the selected documents straight away. Every item, even an unknown one, is
            // reported as handled.
            switch (menuItem.getItemId()) {
                case R.id.action_spb_details_destroy_selection:
                    mPresenter.destroyDocumentsActionSelected();
                    break;
                case R.id.action_spb_details_remove_selection:
                    mPresenter.removeDocumentsFromShippingOrder(mShippingOrderDto, mDocumentsAdapter.getItems(mMultiSelector.getSelectedPositions()));
                    break;
                default:
                    //do nothing
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            mMultiSelector.clearSelections();
            mMultiSelector.setSelectable(false);
            mActionMode = null;
        }
    }
}
