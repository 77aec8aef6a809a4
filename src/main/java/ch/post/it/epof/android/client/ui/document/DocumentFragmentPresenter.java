/*
 * Handles network changes for a document screen. The lifecycle overrides only pass through to
 * MvpBasePresenter, and onEvent does the work for each ConnectivityChangedEvent. When online, it
 * asks the view to download the document again. When offline, it stops any running operation and
 * marks the document as not downloaded offline. Every step goes through getView(), so a view bound
 * by initPresenter is needed whenever an event arrives.
 */
package ch.post.it.epof.android.client.ui.document;

import android.os.Bundle;
import android.widget.Toast;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.ConnectivityChangedEvent;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DocumentFragmentPresenter extends MvpBasePresenter<DocumentFragmentContract.View>
        implements DocumentFragmentContract.Presenter
{

    private static final Logger LOGGER = LoggerFactory.getLogger(DocumentFragmentPresenter.class);

    @Override
    public void initPresenter(DocumentFragmentContract.View view) {
        super.initPresenter(view);
    }

    @Override
    public void savePresenterState(Bundle outState) {
        super.savePresenterState(outState);
    }

    @Override
    public void restorePresenterState(Bundle savedInstanceState) {
        super.restorePresenterState(savedInstanceState);
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void pause() {
        super.pause();
    }

    /**
     * The options menu is invalidated first, whatever the new state. The toast appears only while
     * the view is visible, but the download or stop steps run either way.
     */
    public void onEvent(ConnectivityChangedEvent event) {
        getView().getMvpActivity().invalidateOptionsMenu();
        if (event.isOnline()) {
            if (getView().isVisible()) {
                Toast.makeText(getView().getMvpActivity(), R.string.info_network_established,
                        Toast.LENGTH_LONG).show();
            }
            getView().downloadDocument(true);
        }
        else {
            if (getView().isVisible()) {
                Toast.makeText(getView().getMvpActivity(), R.string.info_network_unavailable,
                        Toast.LENGTH_LONG).show();
            }
            // A null stop handle is skipped, so going offline with nothing to stop still marks the
            // document as not downloaded.
            if (null != getView().getStopOp()) {
                getView().getStopOp().stopOperation();
            }
            getView().markAsNotDownloadedOffline();
        }
    }

}
