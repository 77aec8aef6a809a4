/*
 * Builds ForwardPageSelectionPresenter from a Context and moves the forwarding that follows a
 * download onto the UI thread. getInstance_ and rebind both run init_, which sets the REST and
 * cipher services and mContext from the current context.
 */
package ch.post.it.epof.android.client.ui.document.pageselection;

import android.content.Context;

import ch.post.it.epof.android.client.domain.model.MailingChannelType;
import ch.post.it.epof.android.client.process.providers.services.CipherService_;
import ch.post.it.epof.android.client.rest.document.DocumentRestService_;

import org.androidannotations.api.UiThreadExecutor;

public final class ForwardPageSelectionPresenter_ extends ForwardPageSelectionPresenter {


    private Context context;

    private ForwardPageSelectionPresenter_(Context context) {
        this.context = context;
        init_();
    }

    public static ForwardPageSelectionPresenter_ getInstance_(Context context) {
        return new ForwardPageSelectionPresenter_(context);
    }

    private void init_() {
        mDocumentRestService = DocumentRestService_.getInstance_(context);
        mCipherService = CipherService_.getInstance_(context);
        mContext = context;
    }

    public void rebind(Context context) {
        this.context = context;
        init_();
    }

    /**
     * Posting through UiThreadExecutor with zero delay runs the parent's forwarding, which starts
     * activities and may show a dialog, on the UI thread, whichever thread delivered the download
     * result.
     */
    @Override
    protected void onDownloadSplitDocumentResult(final String title, @org.jetbrains.annotations.NotNull final MailingChannelType mailingChannelType) {
        // Runs the forwarding on the UI thread
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ForwardPageSelectionPresenter_.super.onDownloadSplitDocumentResult(title, mailingChannelType);
            }
        }, 0L);
    }
}
