package ch.post.it.epof.android.client.ui.document;

import androidx.annotation.UiThread;

import ch.post.it.epof.android.client.domain.model.StoppableOperation;
import ch.post.it.epof.android.client.ui.base.mvp.MvpFragmentView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;

/**
 * Contract between the document fragment and its presenter.
 */
public interface DocumentFragmentContract {

    /**
     * Operations the presenter can trigger on the Fragment.
     */
    interface View extends MvpFragmentView {

        /**
         * May return null when no download has been started yet.
         */
        public StoppableOperation getStopOp();

        @UiThread
        void downloadDocument(boolean showPopupOnBadConnection);

        @UiThread
        void markAsNotDownloadedOffline();
    }

    /**
     * Presenter of the document fragment.
     */
    interface Presenter extends MvpPresenter<View> {

        /**
         * Receives the view this presenter drives. The fragment calls it from onCreate before
         * restoring state.
         */
        void initPresenter(View view);
    }
}
