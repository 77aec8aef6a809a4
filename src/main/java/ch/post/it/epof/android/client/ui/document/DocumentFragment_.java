/*
 * Wraps DocumentFragment with wiring code. onCreate reads the fragment arguments and creates the
 * presenter and services for the host activity. onCreateView keeps the root view, and
 * onViewCreated fires onViewChanged, which looks up every view field and then calls
 * onAfterDocumentView. onDestroyView drops the root and those fields again. The progress and
 * status overrides run the parent's UI work on the main thread. FragmentBuilder_ packs document,
 * draft and preview flag into the arguments that injectFragmentArguments_ reads back.
 */
package ch.post.it.epof.android.client.ui.document;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.Draft;
import ch.post.it.epof.android.client.process.document.DocumentManager_;
import ch.post.it.epof.android.client.process.providers.services.AttachmentService_;

import com.gc.materialdesign.views.ProgressBarIndeterminateDeterminate;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DocumentFragment_
        extends DocumentFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Argument keys shared by the builder setters and injectFragmentArguments_. A key changed in
     * one place would no longer be found by the other.
     */
    public static final String M_DOCUMENT_ARG = "mDocument";
    public static final String M_DRAFT_ARG = "mDraft";
    public static final String M_IS_PREVIEW_MODE_ARG = "mIsPreviewMode";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView. It is null before that and again after onDestroyView, and
     * internalFindViewById relies on this.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier for the duration of init_, so the
        // registerOnViewChangedListener call inside it lands here. The previous notifier is
        // restored afterwards so other components are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no root view, every lookup yields null, so onViewChanged called at the wrong time
        // leaves all view fields null rather than failing.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may supply its own view. Only when it returns null is fragment_document
        // inflated, without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_document, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound view lets stale views from the destroyed hierarchy be
        // released. The next onViewCreated binds fresh ones.
        contentView_ = null;
        mProgressText = null;
        mStopButton = null;
        mRetryButton = null;
        mNoActionButton = null;
        mOfflineText = null;
        mDocumentBoxDownload = null;
        mDocumentBoxDownloadOffline = null;
        mProgress = null;
        mProgressPercent = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registration must come before onViewCreated, because notifyViewChanged only reaches
        // listeners registered on this notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // The presenter and services are created from getActivity() on every onCreate, so a
        // recreated fragment gets new instances tied to the current activity.
        mPresenter = DocumentFragmentPresenter_.getInstance_(getActivity());
        mAttachmentService = AttachmentService_.getInstance_(getActivity());
        deviceInfo = EpofDeviceInfo_.getInstance_(getActivity());
        mDocumentManager = DocumentManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so the parent's work is done before the view
        // fields are bound and onAfterDocumentView is called.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mProgressText = (TextView) hasViews.internalFindViewById(R.id.document_progress_text);
        mStopButton = (Button) hasViews.internalFindViewById(R.id.document_stop_download);
        mRetryButton = (Button) hasViews.internalFindViewById(R.id.document_retry_download);
        mNoActionButton = (Button) hasViews.internalFindViewById(R.id.document_noaction_download);
        mOfflineText = (TextView) hasViews.internalFindViewById(R.id.document_offline_text);
        mDocumentBoxDownload = (ViewGroup) hasViews.internalFindViewById(R.id.document_box_download);
        mDocumentBoxDownloadOffline = (ViewGroup) hasViews.internalFindViewById(R.id.document_box_download_offline);
        mProgress = (ProgressBarIndeterminateDeterminate) hasViews.internalFindViewById(R.id.progressDeterminate);
        mProgressPercent = (TextView) hasViews.internalFindViewById(R.id.document_progress_percent);
        // Called only after all nine view fields are assigned, so the document setup can use them.
        // A missing id leaves its field null.
        onAfterDocumentView();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Without arguments, the three fields keep their defaults. Each key is checked on its own,
        // so a builder that set only mDocument leaves mDraft and mIsPreviewMode untouched.
        if (args != null) {
            if (args.containsKey(M_DOCUMENT_ARG)) {
                mDocument = (Document) args.getSerializable(M_DOCUMENT_ARG);
            }
            if (args.containsKey(M_DRAFT_ARG)) {
                mDraft = (Draft) args.getSerializable(M_DRAFT_ARG);
            }
            if (args.containsKey(M_IS_PREVIEW_MODE_ARG)) {
                mIsPreviewMode = args.getBoolean(M_IS_PREVIEW_MODE_ARG);
            }
        }
    }

    @Override
    protected void markAsDownloadStopped() {
        // Posted to the UI thread even when already on it. The parent method therefore runs later,
        // not inline, unlike the overrides below that check the thread first.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DocumentFragment_.super.markAsDownloadStopped();
            }
        }, 0L);
    }

    @Override
    protected void markAsDownloadRestart() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DocumentFragment_.super.markAsDownloadRestart();
            }
        }, 0L);
    }

    @Override
    public void markAsNotDownloadedOffline() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DocumentFragment_.super.markAsNotDownloadedOffline();
            }
        }, 0L);
    }

    @Override
    protected void cannotOpenDocument() {
        Thread currentThread = Thread.currentThread();
        Looper mainLooper = Looper.getMainLooper();
        Thread mainLooperThread = mainLooper.getThread();
        // True when the caller is on the main looper's thread. Then the parent runs at once;
        // otherwise it is posted with no delay.
        boolean condition = (currentThread == mainLooperThread);
        if (condition) {
            super.cannotOpenDocument();
        }
        else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DocumentFragment_.super.cannotOpenDocument();
                }
            }, 0L);
        }
    }

    @Override
    public void onProgressStart(final long tot) {
        Thread currentThread = Thread.currentThread();
        Looper mainLooper = Looper.getMainLooper();
        Thread mainLooperThread = mainLooper.getThread();
        boolean condition = (currentThread == mainLooperThread);
        if (condition) {
            super.onProgressStart(tot);
        }
        else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DocumentFragment_.super.onProgressStart(tot);
                }
            }, 0L);
        }
    }

    @Override
    public void onProgressChange(final long amount) {
        Thread currentThread = Thread.currentThread();
        Looper mainLooper = Looper.getMainLooper();
        Thread mainLooperThread = mainLooper.getThread();
        boolean condition = (currentThread == mainLooperThread);
        if (condition) {
            super.onProgressChange(amount);
        }
        else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DocumentFragment_.super.onProgressChange(amount);
                }
            }, 0L);
        }
    }

    @Override
    public void onProgressEnd() {
        Thread currentThread = Thread.currentThread();
        Looper mainLooper = Looper.getMainLooper();
        Thread mainLooperThread = mainLooper.getThread();
        boolean condition = (currentThread == mainLooperThread);
        if (condition) {
            super.onProgressEnd();
        }
        else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DocumentFragment_.super.onProgressEnd();
                }
            }, 0L);
        }
    }

    @Override
    protected void setProgressValues(final long amount) {
        Thread currentThread = Thread.currentThread();
        Looper mainLooper = Looper.getMainLooper();
        Thread mainLooperThread = mainLooper.getThread();
        boolean condition = (currentThread == mainLooperThread);
        if (condition) {
            super.setProgressValues(amount);
        }
        else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DocumentFragment_.super.setProgressValues(amount);
                }
            }, 0L);
        }
    }

    @Override
    protected void alertNetworkBeforeDownload() {
        Thread currentThread = Thread.currentThread();
        Looper mainLooper = Looper.getMainLooper();
        Thread mainLooperThread = mainLooper.getThread();
        boolean condition = (currentThread == mainLooperThread);
        if (condition) {
            super.alertNetworkBeforeDownload();
        }
        else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DocumentFragment_.super.alertNetworkBeforeDownload();
                }
            }, 0L);
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, DocumentFragment> {

        @Override
        public DocumentFragment build() {
            // Builds the subclass, not DocumentFragment, so the argument injection and view
            // binding above take effect.
            DocumentFragment_ fragment_ = new DocumentFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter stores one argument under its key and returns the builder for chaining, e.g.
         * builder().mDocument(d).mIsPreviewMode(true).build().
         */
        public FragmentBuilder_ mDocument(Document mDocument) {
            args.putSerializable(M_DOCUMENT_ARG, mDocument);
            return this;
        }

        public FragmentBuilder_ mDraft(Draft mDraft) {
            args.putSerializable(M_DRAFT_ARG, mDraft);
            return this;
        }

        public FragmentBuilder_ mIsPreviewMode(boolean mIsPreviewMode) {
            args.putBoolean(M_IS_PREVIEW_MODE_ARG, mIsPreviewMode);
            return this;
        }
    }

}
