/*
 * Adds the wiring behind the detail fragment: reading arguments, looking up the two services,
 * inflating the layout and binding the image view. In onCreate it registers itself on its own
 * notifier and injects arguments and services. onCreateView keeps the returned root, falling back
 * to the page layout, and onViewCreated fires the notifier, whose onViewChanged binds pageDisplay
 * and calls initBaseView. FragmentBuilder_ stores each value in an arguments bundle under the keys
 * injectFragmentArguments_ reads back, and displayBitmap is rerouted to the main thread when
 * called from elsewhere.
 */
package ch.post.it.epof.android.client.ui.document.pageselection;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.process.providers.services.AttachmentService_;
import ch.post.it.epof.android.client.process.providers.services.CipherService_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.io.Serializable;

public final class PageSelectionDetailFragment_ extends PageSelectionDetailFragment implements HasViews, OnViewChangedListener {

    public static final String M_DOCUMENT_ARG = "mDocument";

    public static final String M_ATTACHMENT_ARG = "mAttachment";

    public static final String M_PARENT_DOCUMENT_ARG = "mParentDocument";

    public static final String M_PAGE_ARG = "mPage";

    public static final String M_BITMAP_ARRAY_ARG = "mBitmapArray";

    /**
     * Root of the inflated view; view lookups search only inside it and return null while it is
     * unset.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in only around init_ and super.onCreate so the listener registration in init_
        // reaches this fragment's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        return (contentView_ == null ? null : (T) contentView_.findViewById(viewId));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass call also creates the executor; whatever it returns is kept, and the page
        // layout is inflated only when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_page_selection_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both references are cleared so a late background render finds pageDisplay null and skips
        // updating a destroyed view.
        contentView_ = null;
        pageDisplay = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Services are obtained from their generated factories with the host activity as context.
        mAttachmentService = AttachmentService_.getInstance_(getActivity());
        cipherService = CipherService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view exists, so initBaseView runs after each view creation,
        // including when the view is rebuilt.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pageDisplay = (ImageView) hasViews.internalFindViewById(R.id.pageDisplay);
        initBaseView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Only keys present in the bundle overwrite fields; with no arguments every field
            // keeps its default.
            if (args_.containsKey(M_DOCUMENT_ARG)) {
                mDocument = (ch.post.it.epof.android.client.domain.model.Document) args_.getSerializable(M_DOCUMENT_ARG);
            }
            if (args_.containsKey(M_ATTACHMENT_ARG)) {
                mAttachment = (ch.post.it.epof.android.client.domain.model.Attachment) args_.getSerializable(M_ATTACHMENT_ARG);
            }
            if (args_.containsKey(M_PARENT_DOCUMENT_ARG)) {
                mParentDocument = (ch.post.it.epof.android.client.domain.model.Document) args_.getSerializable(M_PARENT_DOCUMENT_ARG);
            }
            if (args_.containsKey(M_PAGE_ARG)) {
                mPage = (Integer) args_.getSerializable(M_PAGE_ARG);
            }
            if (args_.containsKey(M_BITMAP_ARRAY_ARG)) {
                mBitmapArray = args_.getByteArray(M_BITMAP_ARRAY_ARG);
            }
        }
    }

    @Override
    protected void displayBitmap(final Bitmap bmp) {
        // On the main thread the call goes straight through; from any other thread, such as the
        // executor worker, it is posted to the UI thread with no delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.displayBitmap(bmp);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    PageSelectionDetailFragment_.super.displayBitmap(bmp);
                }
            }, 0);
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, PageSelectionDetailFragment> {

        @Override
        public PageSelectionDetailFragment build() {
            PageSelectionDetailFragment_ fragment_ = new PageSelectionDetailFragment_();
            // Each value set on the builder is part of this arguments bundle, which the framework
            // keeps so the fragment can be recreated with the same values.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mDocument(ch.post.it.epof.android.client.domain.model.Document mDocument) {
            // Values are stored as Serializable and read back with getSerializable.
            args.putSerializable(M_DOCUMENT_ARG, (Serializable) mDocument);
            return this;
        }

        public FragmentBuilder_ mAttachment(ch.post.it.epof.android.client.domain.model.Attachment mAttachment) {
            args.putSerializable(M_ATTACHMENT_ARG, (Serializable) mAttachment);
            return this;
        }

        public FragmentBuilder_ mParentDocument(ch.post.it.epof.android.client.domain.model.Document mParentDocument) {
            args.putSerializable(M_PARENT_DOCUMENT_ARG, (Serializable) mParentDocument);
            return this;
        }

        public FragmentBuilder_ mPage(Integer mPage) {
            args.putSerializable(M_PAGE_ARG, (Serializable) mPage);
            return this;
        }

        public FragmentBuilder_ mBitmapArray(byte[] mBitmapArray) {
            // The preview bytes go in as a plain byte array, read back with getByteArray.
            args.putByteArray(M_BITMAP_ARRAY_ARG, mBitmapArray);
            return this;
        }
    }
}
