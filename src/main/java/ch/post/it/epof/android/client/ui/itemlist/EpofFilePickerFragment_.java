/*
 * Sets up an EpofFilePickerFragment across the Android fragment lifecycle by filling in its
 * arguments, manager singletons, saved state, view fields and click handlers. onCreate installs
 * this instance's notifier while init_ registers the listener, reads the arguments, fetches the
 * managers and restores dataSuccessfullyLoaded. onCreateView keeps the root view so
 * internalFindViewById can search it, and onViewCreated then triggers onViewChanged, which binds
 * the views, attaches listeners and calls afterViews. onDestroyView drops those references, three
 * progress and loading hooks are sent to the main thread, and FragmentBuilder_ writes arguments
 * under the same keys that injectFragmentArguments_ reads.
 */
package ch.post.it.epof.android.client.ui.itemlist;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.domain.model.FolderType;
import ch.post.it.epof.android.client.process.document.DocumentManager_;
import ch.post.it.epof.android.client.process.folder.FolderManager_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The class is both the view source (HasViews) and the listener that its own notifier calls back
 * once the view exists.
 */
public final class EpofFilePickerFragment_ extends EpofFilePickerFragment implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys for the fragment arguments; injectFragmentArguments_ and FragmentBuilder_ repeat
     * these literals instead of using the constants, so a changed key must be edited in all three
     * places.
     */
    public final static String M_ALLOWED_MIME_TYPES_ARG = "ALLOWED_MIME_TYPES";
    public final static String M_EXT_BLACKLIST_ARG = "EXT_BLACKLIST";
    public final static String M_FOLDER_ID_ARG = "FOLDER_ID_KEY";
    public final static String M_FOLDER_NAME_ARG = "FOLDER_NAME";
    public final static String M_FOLDER_TYPE_ARG = "FOLDER_TYPE_KEY";
    public final static String M_START_INITIAL_SYNC_ARG = "START_INITIAL_SYNC_KEY";

    /**
     * Each instance owns its notifier, so view-changed callbacks registered during onCreate reach
     * only this fragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Holds the root view from onCreateView; it is null before that call and after onDestroyView,
     * and internalFindViewById returns null in both states.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is current, so this one must be
        // swapped in before init_ runs and the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the arguments, managers and restored flag are
        // already set when the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of throwing when there is no view or no match, which is why
        // onViewChanged null-checks every button.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only if the base class returns no view; attachToRoot is false
        // because the fragment manager adds the view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_epof_file_picker, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The references are cleared only after super.onDestroyView, so the base teardown can
        // still use them; afterwards nothing holds the discarded view hierarchy.
        super.onDestroyView();
        contentView_ = null;
        mSwipeRefreshLayout = null;
        mRecyclerView = null;
        mEmptyView = null;
        mAddItemButton = null;
        mNewMessageButton = null;
        mProgressView = null;
        mListRelativeLayout = null;
        mListLinearLayout = null;
        mListLinearLayout2 = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // getActivity is used inside onCreate, so each singleton is obtained with the activity the
        // fragment is attached to.
        mItemListAdapter = ItemsListAdapter_.getInstance_(getActivity());
        mDocumentManager = DocumentManager_.getInstance_(getActivity());
        mFolderManager = FolderManager_.getInstance_(getActivity());
        mDeviceInfo = EpofDeviceInfo_.getInstance_(getActivity());
        mSynchronizationService = SynchronizationService_.getInstance_(getActivity());
        // On a first creation the bundle is null and dataSuccessfullyLoaded keeps its default.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound only after super.onViewCreated returns, so the view fields are still
        // unset inside the base implementation.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null for any id missing from the inflated layout, so each of these
        // fields may stay null.
        mSwipeRefreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.item_list_swipe_refresh_layout);
        mRecyclerView = (EmptyRecyclerView) hasViews.internalFindViewById(R.id.item_list_recycler_view);
        mEmptyView = (TextView) hasViews.internalFindViewById(R.id.item_list_empty_view);
        mAddItemButton = (ImageButton) hasViews.internalFindViewById(R.id.button_add_item);
        mNewMessageButton = (ImageButton) hasViews.internalFindViewById(R.id.button_new_message);
        mProgressView = (ProgressBarCircularIndeterminate) hasViews.internalFindViewById(R.id.items_list_load_progress);
        mListRelativeLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.item_list_relative_layout);
        mListLinearLayout = (LinearLayout) hasViews.internalFindViewById(R.id.item_list_linear_layout);
        mListLinearLayout2 = (LinearLayout) hasViews.internalFindViewById(R.id.item_list_linear_layout2);
        View view_button_scan = hasViews.internalFindViewById(R.id.button_scan);
        View view_button_upload = hasViews.internalFindViewById(R.id.button_upload);
        View view_button_folder = hasViews.internalFindViewById(R.id.button_folder);

        // Each listener is attached only if its button exists, so the layout can leave any of the
        // five buttons out without a crash.
        if (mAddItemButton != null) {
            mAddItemButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EpofFilePickerFragment_.this.addItemClick();
                }
            });
        }
        if (mNewMessageButton != null) {
            mNewMessageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EpofFilePickerFragment_.this.newMessageClick();
                }
            });
        }
        if (view_button_scan != null) {
            view_button_scan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EpofFilePickerFragment_.this.scanDocument();
                }
            });
        }
        if (view_button_upload != null) {
            view_button_upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EpofFilePickerFragment_.this.uploadDocument();
                }
            });
        }
        if (view_button_folder != null) {
            view_button_folder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EpofFilePickerFragment_.this.createFolder();
                }
            });
        }
        // afterViews runs last, once every view field is bound and every listener is attached.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Each field is set only when its key is present, so a missing argument keeps the
            // field's default instead of overwriting it with null or false.
            if (args_.containsKey("FOLDER_ID_KEY")) {
                mFolderId = args_.getString("FOLDER_ID_KEY");
            }
            if (args_.containsKey("FOLDER_TYPE_KEY")) {
                // getSerializable returns Object, so the value is cast back to FolderType; any
                // other type stored under this key fails here.
                mFolderType = (FolderType) args_.getSerializable("FOLDER_TYPE_KEY");
            }
            if (args_.containsKey("START_INITIAL_SYNC_KEY")) {
                mStartInitialSync = args_.getBoolean("START_INITIAL_SYNC_KEY");
            }
            if (args_.containsKey("FOLDER_NAME")) {
                mFolderName = args_.getString("FOLDER_NAME");
            }
            if (args_.containsKey("EXT_BLACKLIST")) {
                mExtBlacklist = args_.getStringArray("EXT_BLACKLIST");
            }
            if (args_.containsKey("ALLOWED_MIME_TYPES")) {
                mAllowedMimeTypes = args_.getStringArray("ALLOWED_MIME_TYPES");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // dataSuccessfullyLoaded is the only value saved here; restoreSavedInstanceState_ reads it
        // back on the next creation.
        outState.putBoolean("dataSuccessfullyLoaded", dataSuccessfullyLoaded);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // getBoolean returns false when the key is absent.
        dataSuccessfullyLoaded = savedInstanceState.getBoolean("dataSuccessfullyLoaded");
    }

    @Override
    protected void loadLocalData(final boolean refreshFromNetwork) {
        // On the main thread the load runs inline; from any other thread it is posted with no
        // delay, so the call returns before loading starts.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.loadLocalData(refreshFromNetwork);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    EpofFilePickerFragment_.super.loadLocalData(refreshFromNetwork);
                }
            }, 0L);
        }
    }

    @Override
    protected void startLocalProgressIndicator() {
        // Always posted, even from the main thread, so the indicator changes on a later pass of
        // the message loop, never inline with the caller.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EpofFilePickerFragment_.super.startLocalProgressIndicator();
            }
        }, 0L);
    }

    @Override
    protected void closeLocalProgressIndicator() {
        // Posted the same way as the start call, so start and close requests run on the main
        // thread in the order they were posted.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EpofFilePickerFragment_.super.closeLocalProgressIndicator();
            }
        }, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, EpofFilePickerFragment> {

        @Override
        public EpofFilePickerFragment build() {
            // build always creates this subclass, so the injection in onCreate runs for any
            // fragment made through the builder.
            EpofFilePickerFragment_ fragment_ = new EpofFilePickerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mFolderId(String folderId) {
            args.putString("FOLDER_ID_KEY", folderId);
            return this;
        }

        public FragmentBuilder_ mFolderType(FolderType folderType) {
            args.putSerializable("FOLDER_TYPE_KEY", folderType);
            return this;
        }

        public FragmentBuilder_ mStartInitialSync(boolean startInitialSync) {
            args.putBoolean("START_INITIAL_SYNC_KEY", startInitialSync);
            return this;
        }

        public FragmentBuilder_ mFolderName(String folderName) {
            args.putString("FOLDER_NAME", folderName);
            return this;
        }

        public FragmentBuilder_ mExtBlacklist(String[] extBlacklist) {
            // The whole array is stored in the bundle and read back with getStringArray.
            args.putStringArray("EXT_BLACKLIST", extBlacklist);
            return this;
        }

        public FragmentBuilder_ mAllowedMimeTypes(String[] allowedMimeTypes) {
            args.putStringArray("ALLOWED_MIME_TYPES", allowedMimeTypes);
            return this;
        }
    }

}
