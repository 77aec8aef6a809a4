/*
 * Runs the shipping-order details screen. It keeps the current order DTO, saves it to a Bundle and
 * restores it from one, and turns view actions into background tasks that load the order's
 * documents, delete the order, destroy documents or unassign documents from it. Each task's Result
 * arrives in an onEvent overload chosen by the Result type, and is turned into a success or error
 * call on the View. The refresh flag is set whenever a delete or an unassign is started, and this
 * class never clears it. mContext must already be set, by the factory subclass, before any task is
 * created.
 */
package ch.post.it.epof.android.client.ui.spb.spbshippingorderdetails;

import android.net.Uri;
import android.os.Bundle;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxDocumentDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxItemsActionDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderAssignee;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderType;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrdersActionDto;
import ch.post.it.epof.android.client.tasks.BaseTaskInterface;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxActionDestroyItemTask;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxActionDestroyItemTask_;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxDeleteShippingOrderTask;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxDeleteShippingOrderTask_;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxDocumentsInShippingOrderTask;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxDocumentsInShippingOrderTask_;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxUnAssignDocumentToShippingOrderTask;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxUnAssignDocumentToShippingOrderTask_;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpbShippingOrderDetailsPresenter extends MvpBasePresenter<SpbShippingOrderDetailsContract.View>
        implements SpbShippingOrderDetailsContract.Presenter {
    private final static Logger LOGGER = LoggerFactory.getLogger(SpbShippingOrderDetailsPresenter.class);

    /**
     * Order shown on screen, set by initPresenter or restored from the saved Bundle.
     */
    private SwissPostBoxShippingOrderDto mShippingOrderDto;

    /**
     * Injected tasks; when one is set, its operation uses it on every call and skips the create,
     * cancel and restart logic.
     */
    private BaseTaskInterface<Integer, Void, SwissPostBoxDocumentsInShippingOrderTask.Result> mMockedSwissPostBoxDocumentsInShippingOrderTask;
    private BaseTaskInterface<Integer, Void, SwissPostBoxDeleteShippingOrderTask.Result> mMockedSwissPostBoxDeleteShippingOrderTask;

    /**
     * The real task last started is kept so that a later call can ask whether it can be restarted,
     * and cancel it.
     */
    private SwissPostBoxDocumentsInShippingOrderTask mSwissPostBoxDocumentsInShippingOrderTask;
    private SwissPostBoxDeleteShippingOrderTask mSwissPostBoxDeleteShippingOrderTask;

    /**
     * Set to true when a delete or an unassign is started, even if that task later fails; only
     * read through documentListMustBeRefreshed.
     */
    private boolean mDocumentListMustBeRefreshed;

    ////////////////////
    // Initialisation //
    ////////////////////

    @Override
    public void initPresenter(SpbShippingOrderDetailsContract.View view, SwissPostBoxShippingOrderDto shippingOrderDto) {
        // The base presenter is initialised with the view before the order is stored.
        super.initPresenter(view);
        mShippingOrderDto = shippingOrderDto;
    }

    @Override
    public void savePresenterState(Bundle outState) {
        super.savePresenterState(outState);
        // The key must match the one read in restorePresenterState; the DTO is stored as a
        // Serializable.
        outState.putSerializable("mShippingOrderDto", mShippingOrderDto);
    }

    @Override
    public void restorePresenterState(Bundle savedInstanceState) {
        super.restorePresenterState(savedInstanceState);
        // A null Bundle keeps whatever order initPresenter stored.
        if (null != savedInstanceState) {
            mShippingOrderDto = (SwissPostBoxShippingOrderDto) savedInstanceState.getSerializable("mShippingOrderDto");
        }
    }

    ////////////////////
    // Load documents //
    ////////////////////

    @Override
    public synchronized void loadDocumentsForShippingOrder(SwissPostBoxShippingOrderDto shippingOrderDto) {
        // There are three cases: an injected task runs at once; with no task yet, one is created;
        // a task that can be restarted is cancelled and replaced. If the held task cannot be
        // restarted, the call does nothing. Synchronized so that two calls cannot both create a
        // task.
        if (null != mMockedSwissPostBoxDocumentsInShippingOrderTask) {
            mMockedSwissPostBoxDocumentsInShippingOrderTask.execute(shippingOrderDto.getShippingOrderId());
        } else if (null == mSwissPostBoxDocumentsInShippingOrderTask) {
            mSwissPostBoxDocumentsInShippingOrderTask = SwissPostBoxDocumentsInShippingOrderTask_.getInstance_(mContext);
            mSwissPostBoxDocumentsInShippingOrderTask.execute(shippingOrderDto.getShippingOrderId());
        } else if (mSwissPostBoxDocumentsInShippingOrderTask.canBeRestarted()) {
            // Only the newest run is held, so the earlier one is cancelled before its reference is
            // dropped.
            mSwissPostBoxDocumentsInShippingOrderTask.cancel(true);
            mSwissPostBoxDocumentsInShippingOrderTask = SwissPostBoxDocumentsInShippingOrderTask_.getInstance_(mContext);
            mSwissPostBoxDocumentsInShippingOrderTask.execute(shippingOrderDto.getShippingOrderId());
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(SwissPostBoxDocumentsInShippingOrderTask.Result result) throws EpofException {
        if (result.isSucceeded()) {
            // The view gets the page of documents together with the server's total count.
            getView().fillDocumentsList(result.getResult().getData(), result.getResult().getTotal());
        } else {
            EpofLog.e(LOGGER, "error when loading list", result.getException());
            // A load failure is logged, then handed to the view's error-and-exit path.
            getView().showErrorWhenLoadingDocumentListAndExit(result.getException());
        }
    }

    ///////////////////////////
    // Delete shipping order //
    ///////////////////////////

    /**
     * Asynchronously deletes the given shipping order.
     */
    @Override
    public synchronized void deleteShippingOrder(SwissPostBoxShippingOrderDto shippingOrderDto) {
        // Follows the same create, restart or ignore rules as loading. The refresh flag is set
        // only in the branches that actually start a deletion, and always before the task runs.
        if (null != mMockedSwissPostBoxDeleteShippingOrderTask) {
            mDocumentListMustBeRefreshed = true;
            mMockedSwissPostBoxDeleteShippingOrderTask.execute(shippingOrderDto.getShippingOrderId());
        } else if (null == mSwissPostBoxDeleteShippingOrderTask) {
            mDocumentListMustBeRefreshed = true;
            mSwissPostBoxDeleteShippingOrderTask = SwissPostBoxDeleteShippingOrderTask_.getInstance_(mContext);
            mSwissPostBoxDeleteShippingOrderTask.execute(shippingOrderDto.getShippingOrderId());
        } else if (mSwissPostBoxDeleteShippingOrderTask.canBeRestarted()) {
            mSwissPostBoxDeleteShippingOrderTask.cancel(true);
            mDocumentListMustBeRefreshed = true;
            mSwissPostBoxDeleteShippingOrderTask = SwissPostBoxDeleteShippingOrderTask_.getInstance_(mContext);
            mSwissPostBoxDeleteShippingOrderTask.execute(shippingOrderDto.getShippingOrderId());
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(SwissPostBoxDeleteShippingOrderTask.Result result) throws EpofException {
        if (result.isSucceeded()) {
            getView().showDeleteShippingOrderSuccessful();
        } else {
            EpofLog.e(LOGGER, "error when deleting shipping order", result.getException());
            // The failure message is built from the errors carried in the task's result payload.
            getView().showErrorWhenDeletingShippingOrder(result.getResult().buildErrorsMessage(), result.getException());
        }
    }

    //////////////////////
    // Document actions //
    //////////////////////

    @Override
    public void destroyDocuments(final ArrayList<SwissPostBoxDocumentDto> swissPostBoxItems) {
        // The whole selection goes to one destroy task as a single action DTO. No task reference
        // is kept and the refresh flag is not touched.
        SwissPostBoxItemsActionDto dPostItemActionDto = new SwissPostBoxItemsActionDto(swissPostBoxItems);
        SwissPostBoxActionDestroyItemTask itemActionTask = SwissPostBoxActionDestroyItemTask_.getInstance_(mContext);
        itemActionTask.execute(dPostItemActionDto);
    }

    @Override
    public void removeDocumentsFromShippingOrder(final SwissPostBoxShippingOrderDto shippingOrderDto, final ArrayList<SwissPostBoxDocumentDto> dPostItems) {
        // The rules depend on the order type. For Extra, selecting as many documents as the
        // order's item count asks for confirmation instead: itemCount 3 with 3 selected shows the
        // dialog, while 2 selected starts the removal. For Collection, any system-assigned
        // document blocks the whole removal. Any other type does nothing.
        if (SwissPostBoxShippingOrderType.Extra.equals(shippingOrderDto.getType())) {
            // check if a delete all have been launched
            if (shippingOrderDto.getItemCount() != null && shippingOrderDto.getItemCount() == dPostItems.size()) {
                // need confirmation
                getView().showConfirmationBeforeRemoveAllDocument();
            } else {
                startRemoveDocumentsTask(shippingOrderDto, dPostItems);
            }
        } else if (SwissPostBoxShippingOrderType.Collection.equals(shippingOrderDto.getType())) {
            // check if it contains documents assigned by the system
            List<SwissPostBoxDocumentDto> itemsAddedBySystem = getDocumentsAddedBySystem(dPostItems);
            // Removal is all-or-nothing: a single system-assigned document stops every document
            // from being unassigned.
            if (itemsAddedBySystem.size() == 0) {
                startRemoveDocumentsTask(shippingOrderDto, dPostItems);
            } else {
                // One formatted line per blocking document, each ending in a newline, all shown
                // together in one error.
                StringBuilder errorString = new StringBuilder();
                for (SwissPostBoxDocumentDto documentDto : itemsAddedBySystem) {
                    errorString.append(mContext.getString(R.string.spb_remove_docs_impossible_systemassigne_message, documentDto.getTitle())).append("\n");
                }
                getView().showErrorWhenRemovingDocuments(errorString.toString());
            }
        }
    }

    private void startRemoveDocumentsTask(SwissPostBoxShippingOrderDto shippingOrderDto, final ArrayList<SwissPostBoxDocumentDto> dPostItems) {
        // The flag is set before the task starts, so the caller sees a pending refresh even while
        // the unassign is still running.
        mDocumentListMustBeRefreshed = true;
        SwissPostBoxUnAssignDocumentToShippingOrderTask task = SwissPostBoxUnAssignDocumentToShippingOrderTask_.getInstance_(mContext);
        // The server call takes only document IDs, kept in selection order, together with the
        // order's ID.
        List<String> documentIds = new ArrayList<>();
        for (SwissPostBoxDocumentDto documentDto : dPostItems) {
            documentIds.add(documentDto.getId());
        }
        SwissPostBoxShippingOrdersActionDto actionDto = new SwissPostBoxShippingOrdersActionDto(documentIds);
        SwissPostBoxUnAssignDocumentToShippingOrderTask.Parameter parameter = new SwissPostBoxUnAssignDocumentToShippingOrderTask.Parameter(shippingOrderDto.getShippingOrderId(), actionDto);
        task.execute(parameter);
    }

    /**
     * Returns the documents whose assignee is System, in input order; the result is empty if none
     * match.
     */
    private List<SwissPostBoxDocumentDto> getDocumentsAddedBySystem(ArrayList<SwissPostBoxDocumentDto> documentIds) {
        List<SwissPostBoxDocumentDto> result = new ArrayList<>();
        for (SwissPostBoxDocumentDto documentDto : documentIds) {
            if (SwissPostBoxShippingOrderAssignee.System.equals(documentDto.getShippingOrderAssignee())) {
                result.add(documentDto);
            }
        }
        return result;
    }

    @SuppressWarnings("unused")
    public void onEvent(SwissPostBoxActionDestroyItemTask.Result result) throws EpofException {
        if (result.isSucceeded()) {
            getView().documentDestroySuccessful();
        } else {
            EpofLog.e(LOGGER, "error in spb document destroy", result.getException());
            getView().showErrorInSpbDocumentDestroy(result.getResult().buildErrorsMessage(), result.getException());
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(SwissPostBoxUnAssignDocumentToShippingOrderTask.Result result) throws EpofException {
        if (result.isSucceeded()) {
            // On success the view receives the document IDs that the result reports as unassigned.
            getView().documentsUnassignedSuccessful(result.getDocumentIds());
        } else {
            EpofLog.e(LOGGER, "error in spb document unassign", result.getException());
            getView().showErrorInSpbDocumentUnassign(result.getResult().buildErrorsMessage(), result.getException());
        }
    }

    ///////////////////
    // Click actions //
    ///////////////////

    @Override
    public boolean documentListMustBeRefreshed() {
        // Stays true once any delete or unassign has been started during this presenter's life.
        return mDocumentListMustBeRefreshed;
    }

    @Override
    public void openShippingOrder() {
        getView().startActivityToOpenShippingOrder();
    }

    @Override
    public void openShippingDateSelection() {
        getView().startActivityToSelectANewDate();
    }

    /**
     * Only asks for confirmation; the actual deletion happens in deleteShippingOrder.
     */
    @Override
    public void deleteShippingOrderActionSelected() {
        getView().showConfirmationBeforeDeleteShippingOrder();
    }

    @Override
    public void destroyDocumentsActionSelected() {
        getView().showConfirmationForDestroyDocumentsAction();
    }

    @Override
    public void openEasyTrackLink(String easyTrackCodes) {
        String url = "https://tracking.example/EasyTrack/submitParcelData.do?formattedParcelCodes=%s";
        // The codes are put into the template's %s exactly as given, with no encoding, and then
        // parsed into a Uri.
        Uri uri = Uri.parse(String.format(url, easyTrackCodes));
        getView().openExternalUri(uri);
    }

    ///////////////////////////////////////////////////////////////////
    // Methods for test (using the mocked Services/Tasks injections) //
    ///////////////////////////////////////////////////////////////////

    public void setSwissPostBoxGetShippingOrdersTask(BaseTaskInterface<Integer, Void, SwissPostBoxDocumentsInShippingOrderTask.Result> mockedTask) {
        // Sets the injected task for document loading; passing null returns loading to the
        // real-task path.
        mMockedSwissPostBoxDocumentsInShippingOrderTask = mockedTask;
    }

    public void setSwissPostBoxDeleteShippingOrderTask(BaseTaskInterface<Integer, Void, SwissPostBoxDeleteShippingOrderTask.Result> mockedTask) {
        // Sets the injected task for order deletion; passing null restores the real-task path.
        mMockedSwissPostBoxDeleteShippingOrderTask = mockedTask;
    }

}
