/*
 * Splits the shipping order details screen into a presenter and a view. The presenter is bound to
 * one order, loads, deletes, destroys or unassigns documents, and opens links. The view has a
 * callback for each outcome. Deleting, destroying and unassigning each have a success callback and
 * an error callback taking a message and an exception. The load error takes only the exception.
 */
package ch.post.it.epof.android.client.ui.spb.spbshippingorderdetails;

import android.net.Uri;

import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxDocumentDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.ui.base.mvp.MvpFragmentView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Main contract between the shipping order details presenter and its fragment view.
 */
public interface SpbShippingOrderDetailsContract {

    interface View extends MvpFragmentView {
        /**
         * Gets the documents together with a separate item count.
         */
        void fillDocumentsList(List<SwissPostBoxDocumentDto> dtoList, int itemCount);

        void showErrorWhenLoadingDocumentListAndExit(Exception exception);

        void showDeleteShippingOrderSuccessful();

        void showErrorWhenDeletingShippingOrder(String message, Exception exception);

        void documentDestroySuccessful();

        void showErrorInSpbDocumentDestroy(String message, Exception exception);

        /**
         * Unlike the destroy callback, this one reports which document ids were unassigned.
         */
        void documentsUnassignedSuccessful(List<String> documentIds);

        void showErrorInSpbDocumentUnassign(String message, Exception exception);

        void showConfirmationBeforeRemoveAllDocument();

        void showErrorWhenRemovingDocuments(String message);

        void startActivityToOpenShippingOrder();

        void startActivityToSelectANewDate();

        void showConfirmationBeforeDeleteShippingOrder();

        void showConfirmationForDestroyDocumentsAction();

        void openExternalUri(Uri uri);
    }

    interface Presenter extends MvpPresenter<View> {
        /**
         * Binds the presenter to its view and one shipping order; three later methods also take an
         * order explicitly.
         */
        void initPresenter(View view, SwissPostBoxShippingOrderDto shippingOrderDto);

        void loadDocumentsForShippingOrder(SwissPostBoxShippingOrderDto shippingOrderDto);

        void deleteShippingOrder(SwissPostBoxShippingOrderDto shippingOrderDto);

        /**
         * Both document methods take ArrayList rather than List, unlike fillDocumentsList on the
         * view.
         */
        void destroyDocuments(ArrayList<SwissPostBoxDocumentDto> swissPostBoxItems);

        void removeDocumentsFromShippingOrder(SwissPostBoxShippingOrderDto shippingOrderDto, ArrayList<SwissPostBoxDocumentDto> dPostItems);

        boolean documentListMustBeRefreshed();

        void openShippingOrder();

        void openShippingDateSelection();

        void deleteShippingOrderActionSelected();

        void destroyDocumentsActionSelected();

        void openEasyTrackLink(String easyTrackCodes);
    }
}
