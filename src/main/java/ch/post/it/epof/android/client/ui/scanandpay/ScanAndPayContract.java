/*
 * Groups the presenter and view interfaces for the scan-and-pay screens. The presenter is bound to
 * the base view type. The preview and crop views both extend that base view, so a presenter can
 * hold either of them through the same reference. The preview view adds page handling, title and
 * invoice callbacks, while the crop view adds nothing to the base.
 */
package ch.post.it.epof.android.client.ui.scanandpay;

import android.content.Context;
import android.graphics.PointF;

import ch.post.it.epof.android.client.rest.dto.InvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;
import ch.post.it.epof.android.client.ui.scanandpay.page.ScanPage;
import ch.post.it.epof.android.client.ui.scanandpay.scan.ScanAndPayActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public interface ScanAndPayContract {
    /**
     * Besides the MvpPresenter contract, callers can cancel a running upload and obtain a Context
     * from the presenter.
     */
    interface Presenter extends MvpPresenter<ScanAndPayView> {
        void cancelUpload();
        Context getContext();
    }

    interface ScanAndPayView {
        void notifyError();

        ScanAndPayActivity getActualActivity();

        void startDocumentCrop(String path, ArrayList<PointF> CroppedCorners);

        void alertWithOkToFinish(String title, String text);
    }

    interface ScanAndPayPreviewView extends ScanAndPayView {
        void rotateCurrentPage();

        void notifyDocumentTitle(String criteria);

        void notifyInvoices(List<InvoiceWithAdditionalDataDto> invoices);

        /**
         * Returns the ScanPage that was removed so the caller can act on it.
         */
        ScanPage deletePage();

        void startDocumentScan();

        File getCurrentPage();

        void showDocumentTitleError();

        void disableSubjectError();
    }

    interface ScanAndPayCropView extends ScanAndPayView {

    }
}
