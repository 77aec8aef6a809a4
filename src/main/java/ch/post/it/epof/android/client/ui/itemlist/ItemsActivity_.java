/*
 * Subclass that binds ItemsActivity to the AndroidAnnotations runtime and is the class that
 * actually gets started. onCreate first runs init_, which restores fields kept over a
 * configuration change, reads the intent extras and restores the pending upload file, and only
 * then calls the base onCreate. Setting the layout fires onViewChanged, which binds the drawer,
 * toolbar and navigation fragment before initBaseView runs. Two parent methods are rerouted to a
 * background executor, and IntentBuilder_ writes the extras that injectExtras_ reads back.
 */
package ch.post.it.epof.android.client.ui.itemlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.FolderType;
import ch.post.it.epof.android.client.process.system.UserSessionManager_;
import ch.post.it.epof.android.client.ui.navigationdrawer.NavigationFragment;

import java.io.File;
import java.util.concurrent.Callable;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemsActivity_
    extends ItemsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by the builder setters and injectExtras_; both sides must use the same
     * strings.
     */
    public final static String M_FOLDER_ID_EXTRA = "FOLDER_ID_KEY";
    public final static String M_FOLDER_TYPE_EXTRA = "FOLDER_TYPE_KEY";
    public final static String M_FOLDER_NAME_EXTRA = "FOLDER_NAME";
    public final static String M_START_INITIAL_SYNC_EXTRA = "START_INITIAL_SYNC_KEY";
    public final static String M_ACTION_SEND_FILE_EXTRA = "ACTION_SEND_FILE";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is installed while the base onCreate runs and the previous one
        // is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored; the override below then notifies
        // listeners, which calls onViewChanged.
        setContentView(R.layout.activity_fragment);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type decides T, and a wrong type fails only where
        // the view is used.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Order matters: retained values first, then intent extras, which overwrite any field
        // whose key is present, then the saved bundle. Example: after a rotation the holder
        // restores folder X, but an intent still carrying FOLDER_ID_KEY sets mFolderId back to
        // that extra's value.
        NonConfigurationInstancesHolder holder_ = ((NonConfigurationInstancesHolder) super.getLastCustomNonConfigurationInstance());
        if (holder_!= null) {
            mFolderId = holder_.mFolderId;
            mFolderType = holder_.mFolderType;
            mFolderName = holder_.mFolderName;
            mStartInitialSync = holder_.mStartInitialSync;
            mLastSelectedArchiveFolderId = holder_.mLastSelectedArchiveFolderId;
            mLastSelectedArchiveFolderType = holder_.mLastSelectedArchiveFolderType;
            mLastSelectedArchiveFolderName = holder_.mLastSelectedArchiveFolderName;
        }
        // The user session manager is taken from its singleton getter before extras are read.
        mUserSessionManager = (UserSessionManager_.getInstance_(this));
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ItemsActivity_.IntentBuilder_ intent(Context context) {
        return new ItemsActivity_.IntentBuilder_(context);
    }

    public static ItemsActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ItemsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are bound first so initBaseView can use the drawer, toolbar and navigation
        // fragment.
        mDrawerLayout = (DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout);
        mToolbar = (Toolbar) hasViews.internalFindViewById(R.id.app_toolbar);
        mNavigationFragment = ((NavigationFragment) findSupportFragmentById(R.id.navigation_drawer));
        initBaseView();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public Object getLastCustomNonConfigurationInstance() {
        // Returns only the parent's wrapped object, so base classes see their own retained value;
        // init_ calls the super version to get the holder itself.
        NonConfigurationInstancesHolder superNonConfigurationInstance = ((NonConfigurationInstancesHolder) super.getLastCustomNonConfigurationInstance());
        if (superNonConfigurationInstance == null) {
            return null;
        }
        return superNonConfigurationInstance.superNonConfigurationInstance;
    }

    @Override
    public ItemsActivity_ .NonConfigurationInstancesHolder onRetainCustomNonConfigurationInstance() {
        // The holder wraps the parent's retained object together with the folder fields and the
        // remembered archive folder.
        ItemsActivity_ .NonConfigurationInstancesHolder holder = (new ItemsActivity_ .NonConfigurationInstancesHolder());
        holder.superNonConfigurationInstance = (super.onRetainCustomNonConfigurationInstance());
        holder.mFolderId = mFolderId;
        holder.mFolderType = mFolderType;
        holder.mFolderName = mFolderName;
        holder.mStartInitialSync = mStartInitialSync;
        holder.mLastSelectedArchiveFolderId = mLastSelectedArchiveFolderId;
        holder.mLastSelectedArchiveFolderType = mLastSelectedArchiveFolderType;
        holder.mLastSelectedArchiveFolderName = mLastSelectedArchiveFolderName;
        return holder;
    }

    private void injectExtras_() {
        // Only keys that are present overwrite fields; missing keys leave the current values
        // unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(M_FOLDER_ID_EXTRA)) {
                mFolderId = extras_.getString(M_FOLDER_ID_EXTRA);
            }
            if (extras_.containsKey(M_FOLDER_TYPE_EXTRA)) {
                mFolderType = ((FolderType) extras_.getSerializable(M_FOLDER_TYPE_EXTRA));
            }
            if (extras_.containsKey(M_FOLDER_NAME_EXTRA)) {
                mFolderName = extras_.getString(M_FOLDER_NAME_EXTRA);
            }
            if (extras_.containsKey(M_START_INITIAL_SYNC_EXTRA)) {
                mStartInitialSync = extras_.getBoolean(M_START_INITIAL_SYNC_EXTRA);
            }
            if (extras_.containsKey(M_ACTION_SEND_FILE_EXTRA)) {
                mActionSendFile = ((File) extras_.getSerializable(M_ACTION_SEND_FILE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent re-runs extra injection, so a new pending file is picked up by
        // checkActionSendFile on the next resume.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the pending file goes into the bundle; the folder fields are carried only by the
        // non-configuration holder.
        outState.putSerializable("mActionSendFile", mActionSendFile);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        mActionSendFile = ((File) savedInstanceState.getSerializable("mActionSendFile"));
    }

    @Override
    protected void doLogout(final Callable<Void> finalCallback) {
        // The parent's logout runs on the executor; any Throwable is passed to the default
        // uncaught-exception handler instead of being lost inside the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ItemsActivity_.super.doLogout(finalCallback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void syncDocumentAndOpen(final Document document) {
        // The parent's sync-and-open runs on the executor in the same way, so its database work
        // leaves the calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ItemsActivity_.super.syncDocumentAndOpen(document);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Carries the fields across a configuration change, plus whatever object the parent retains.
     */
    private static class NonConfigurationInstancesHolder {

        public Object superNonConfigurationInstance;
        public String mFolderId;
        public FolderType mFolderType;
        public String mFolderName;
        public boolean mStartInitialSync;
        public String mLastSelectedArchiveFolderId;
        public FolderType mLastSelectedArchiveFolderType;
        public String mLastSelectedArchiveFolderName;
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ItemsActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; it routes startForResult through that fragment so
         * the fragment receives the result.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ItemsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ItemsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The fragment is used first, then an activity context; any other context starts the
            // activity without a result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the key that injectExtras_ reads.
         */
        public ItemsActivity_ .IntentBuilder_ mFolderId(String mFolderId) {
            return ((ItemsActivity_ .IntentBuilder_) super.extra(M_FOLDER_ID_EXTRA, mFolderId));
        }

        public ItemsActivity_ .IntentBuilder_ mFolderType(FolderType mFolderType) {
            return ((ItemsActivity_ .IntentBuilder_) super.extra(M_FOLDER_TYPE_EXTRA, mFolderType));
        }

        public ItemsActivity_ .IntentBuilder_ mFolderName(String mFolderName) {
            return ((ItemsActivity_ .IntentBuilder_) super.extra(M_FOLDER_NAME_EXTRA, mFolderName));
        }

        public ItemsActivity_ .IntentBuilder_ mStartInitialSync(boolean mStartInitialSync) {
            return ((ItemsActivity_ .IntentBuilder_) super.extra(M_START_INITIAL_SYNC_EXTRA, mStartInitialSync));
        }

        /**
         * The file is stored as a Serializable extra and is read back with getSerializable.
         */
        public ItemsActivity_ .IntentBuilder_ mActionSendFile(File mActionSendFile) {
            return ((ItemsActivity_ .IntentBuilder_) super.extra(M_ACTION_SEND_FILE_EXTRA, mActionSendFile));
        }

    }
}
