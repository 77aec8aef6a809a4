/*
 * Builds the image viewer fragment from its arguments and wires its collaborators before the base
 * class's own onCreate runs. A FragmentBuilder_ packs each value into an argument Bundle, and
 * build() creates this subclass with that Bundle. In onCreate, init_ copies the arguments into the
 * fields and looks up the manager beans. Once the view exists, onViewCreated makes the notifier
 * call onViewChanged, which finds mImageView and then runs onAfterImageViews. Everything that
 * method reads is therefore set before it runs.
 */
package ch.post.it.epof.android.client.ui.document;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.process.document.DocumentManager_;
import ch.post.it.epof.android.client.process.providers.services.CipherService_;
import ch.post.it.epof.android.client.process.system.UserSessionManager_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Injects the fragment arguments and beans and binds the views; instances come from builder().
 */
public final class ImageViewerFragment_ extends ImageViewerFragment implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys shared by the builder setters and injectFragmentArguments_. A value stored under
     * one key is read back into the field of the same name.
     */
    public static final String M_ATTACHMENT_ARG = "mAttachment";
    public static final String M_PATH_ARG = "mPath";
    public static final String M_HAS_OPTION_MENU_ARG = "mHasOptionMenu";
    public static final String M_DOCUMENT_ARG = "mDocument";
    public static final String M_IS_SIMPLE_VIEW_MODE_ARG = "mIsSimpleViewMode";
    public static final String M_IS_SEARCH_MODE_ARG = "mIsSearchMode";

    private View contentView_;

    /**
     * A per-instance notifier. It holds this fragment as its listener from onCreate onward and
     * fires once for each created view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this instance's notifier and returns the previous one. Because
        // of that, the registerOnViewChangedListener call inside init_ lands on this fragment's
        // notifier, and the earlier notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so any lookup outside the
        // view's lifetime yields no view.
        return ((contentView_ == null) ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the base class's view when it supplies one. Otherwise it inflates
        // fragment_image_viewer into the container without attaching it, leaving attachment to the
        // fragment manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_image_viewer, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the root and the bound image view after the base teardown, so the fragment holds
        // no destroyed views while it stays alive.
        contentView_ = null;
        mImageView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registration has to come first, because onCreate has made this instance's notifier
        // current only for the span of this call.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mCipherService = CipherService_.getInstance_(getActivity());
        mDocumentManager = DocumentManager_.getInstance_(getActivity());
        mUserSessionManager = UserSessionManager_.getInstance_(getActivity());
        mDeviceInfo = EpofDeviceInfo_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Takes the view from the root kept in contentView_. If the layout has no mImageView id,
        // the field becomes null before onAfterImageViews runs.
        mImageView = (ImageView) hasViews.internalFindViewById(R.id.mImageView);
        onAfterImageViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments Bundle, every field keeps its initial value. Each key is also checked
        // on its own, so an argument the builder never set leaves that field's default in place
        // rather than forcing false or null.
        if (args_ != null) {
            if (args_.containsKey(M_ATTACHMENT_ARG)) {
                mAttachment = (Attachment) args_.getSerializable(M_ATTACHMENT_ARG);
            }
            if (args_.containsKey(M_PATH_ARG)) {
                mPath = args_.getString(M_PATH_ARG);
            }
            if (args_.containsKey(M_HAS_OPTION_MENU_ARG)) {
                mHasOptionMenu = args_.getBoolean(M_HAS_OPTION_MENU_ARG);
            }
            if (args_.containsKey(M_DOCUMENT_ARG)) {
                mDocument = (Document) args_.getSerializable(M_DOCUMENT_ARG);
            }
            if (args_.containsKey(M_IS_SIMPLE_VIEW_MODE_ARG)) {
                mIsSimpleViewMode = args_.getBoolean(M_IS_SIMPLE_VIEW_MODE_ARG);
            }
            if (args_.containsKey(M_IS_SEARCH_MODE_ARG)) {
                mIsSearchMode = args_.getBoolean(M_IS_SEARCH_MODE_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ImageViewerFragment> {

        @Override
        public ImageViewerFragment build() {
            // The builder's declared type is the base class, but the object is this subclass, so
            // the injection steps above run when the fragment is created.
            ImageViewerFragment_ fragment_ = new ImageViewerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mAttachment(Attachment mAttachment) {
            args.putSerializable(M_ATTACHMENT_ARG, mAttachment);
            return this;
        }

        public FragmentBuilder_ mPath(String mPath) {
            args.putString(M_PATH_ARG, mPath);
            return this;
        }

        public FragmentBuilder_ mHasOptionMenu(boolean mHasOptionMenu) {
            args.putBoolean(M_HAS_OPTION_MENU_ARG, mHasOptionMenu);
            return this;
        }

        public FragmentBuilder_ mDocument(Document mDocument) {
            args.putSerializable(M_DOCUMENT_ARG, mDocument);
            return this;
        }

        public FragmentBuilder_ mIsSimpleViewMode(boolean mIsSimpleViewMode) {
            args.putBoolean(M_IS_SIMPLE_VIEW_MODE_ARG, mIsSimpleViewMode);
            return this;
        }

        public FragmentBuilder_ mIsSearchMode(boolean mIsSearchMode) {
            args.putBoolean(M_IS_SEARCH_MODE_ARG, mIsSearchMode);
            return this;
        }
    }
}
