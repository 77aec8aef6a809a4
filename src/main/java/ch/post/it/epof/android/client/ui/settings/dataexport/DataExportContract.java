package ch.post.it.epof.android.client.ui.settings.dataexport;

import ch.post.it.epof.android.client.ui.base.mvp.MvpFragmentView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;

public interface DataExportContract {
    /**
     * View side of the data export screen. The presenter calls setTextDataExport when the deadline
     * parameter arrives.
     */
    interface View extends MvpFragmentView {

        /**
         * @param strDays days to export the MSISDN
         */
        void setTextDataExport(String strDays);
    }

    interface Presenter extends MvpPresenter<View> {
        /**
         * Get system parameters for the deadline for download
         */
        void getSystemParameterDeadlineForDownload();
        /**
         * Start the task to generate the data for MSISDN export
         */
        void createDataForExport();

        /**
         * Binds the view. The fragment calls this in onCreate, before any state restore.
         */
        void initPresenter(View view);
    }

}
