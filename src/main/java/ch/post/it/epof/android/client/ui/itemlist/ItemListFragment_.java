/*
 * Gives an ItemListFragment its folder arguments, manager singletons, saved flag, bound views and
 * button handlers as the fragment lifecycle proceeds. During onCreate, a per-instance notifier is
 * installed while init_ registers this object, copies four arguments and restores
 * dataSuccessfullyLoaded. The root view kept by onCreateView is searched by internalFindViewById,
 * and once onViewCreated fires the notifier, onViewChanged fills the view fields, hooks up five
 * buttons and calls afterViews. Progress and loading hooks are moved onto the main thread, and the
 * nested builder stores arguments under the keys read back in injectFragmentArguments_.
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
 * The class supplies views and also receives the callback that binds them.
 */
public final class ItemListFragment_ extends ItemListFragment implements HasViews, OnViewChangedListener {

    /**
     * Argument keys; the same literals appear again in injectFragmentArguments_ and the builder,
     * so all copies must stay identical.
     */
    public final static String M_FOLDER_ID_ARG = "FOLDER_ID_KEY";
    public final static String M_FOLDER_NAME_ARG = "FOLDER_NAME";
    public final static String M_FOLDER_TYPE_ARG = "FOLDER_TYPE_KEY";
    public final static String M_START_INITIAL_SYNC_ARG = "START_INITIAL_SYNC_KEY";

    /**
     * Collects the listener that init_ registers, so only this fragment is notified from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Null until onCreateView and again after onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier first makes the registration in init_ land on it; the old
        // notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the base class already sees injected fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // A null result for a missing view or id is handled by the null checks in onViewChanged.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating fragment_items only when the base class supplies no view; the
        // fragment manager attaches it, hence false.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_items, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Base teardown runs first while the fields still point at the views, then every binding
        // is released.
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
        mItemListAdapter = ItemsListAdapter_.getInstance_(getActivity());
        mDocumentManager = DocumentManager_.getInstance_(getActivity());
        mFolderManager = FolderManager_.getInstance_(getActivity());
        mDeviceInfo = EpofDeviceInfo_.getInstance_(getActivity());
        // Each singleton is looked up with the attached activity, available by the time onCreate
        // runs.
        mSynchronizationService = SynchronizationService_.getInstance_(getActivity());
        // A null bundle on first creation leaves the flag at its default.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens after the base onViewCreated has already run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields stay null for ids absent from the inflated layout.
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

        // Null checks let a layout omit any of the five buttons.
        if (mAddItemButton != null) {
            mAddItemButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemListFragment_.this.addItemClick();
                }
            });
        }
        if (mNewMessageButton != null) {
            mNewMessageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemListFragment_.this.newMessageClick();
                }
            });
        }
        if (view_button_scan != null) {
            view_button_scan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemListFragment_.this.scanDocument();
                }
            });
        }
        if (view_button_upload != null) {
            view_button_upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemListFragment_.this.uploadDocument();
                }
            });
        }
        if (view_button_folder != null) {
            view_button_folder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemListFragment_.this.createFolder();
                }
            });
        }
        // Called only after all fields and listeners are set.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // containsKey guards keep defaults for arguments that were never supplied.
            if (args_.containsKey("FOLDER_ID_KEY")) {
                mFolderId = args_.getString("FOLDER_ID_KEY");
            }
            if (args_.containsKey("FOLDER_TYPE_KEY")) {
                // getSerializable returns Object, so the value is cast to FolderType.
                mFolderType = (FolderType) args_.getSerializable("FOLDER_TYPE_KEY");
            }
            if (args_.containsKey("START_INITIAL_SYNC_KEY")) {
                mStartInitialSync = args_.getBoolean("START_INITIAL_SYNC_KEY");
            }
            if (args_.containsKey("FOLDER_NAME")) {
                mFolderName = args_.getString("FOLDER_NAME");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only this flag survives recreation; restoreSavedInstanceState_ reads it back, and
        // getBoolean gives false if the key is missing.
        outState.putBoolean("dataSuccessfullyLoaded", dataSuccessfullyLoaded);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        dataSuccessfullyLoaded = savedInstanceState.getBoolean("dataSuccessfullyLoaded");
    }

    @Override
    protected void loadLocalData(final boolean refreshFromNetwork) {
        // Runs inline on the main thread; otherwise posted with zero delay and run later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.loadLocalData(refreshFromNetwork);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ItemListFragment_.super.loadLocalData(refreshFromNetwork);
                }
            }, 0L);
        }
    }

    @Override
    protected void startLocalProgressIndicator() {
        // Always posted, even when already on the main thread, so the indicator never changes
        // inline with the caller.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ItemListFragment_.super.startLocalProgressIndicator();
            }
        }, 0L);
    }

    @Override
    protected void closeLocalProgressIndicator() {
        // Posted like the start call, so the two run on the main thread in the order they were
        // posted.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ItemListFragment_.super.closeLocalProgressIndicator();
            }
        }, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ItemListFragment> {

        @Override
        public ItemListFragment build() {
            // Always instantiates this subclass so its argument injection happens in onCreate.
            ItemListFragment_ fragment_ = new ItemListFragment_();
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
    }

}
