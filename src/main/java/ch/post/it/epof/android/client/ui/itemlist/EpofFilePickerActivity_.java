/*
 * Fills the picker activity's fields from three sources before the parent's onCreate runs: the
 * retained non-configuration holder, the launching intent's extras, and the saved instance state,
 * in that order, so later sources win for the same field. Once a content view is set, it binds the
 * drawer layout, toolbar and navigation fragment, then calls initBaseView. doLogout and
 * syncDocumentAndOpen run the parent's logic on BackgroundExecutor instead of the calling thread.
 * IntentBuilder_ writes extras under the same keys injectExtras_ reads, so the caller's values
 * reach the fields here.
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

public final class EpofFilePickerActivity_
        extends EpofFilePickerActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * These keys must match the literal strings used by the IntentBuilder_ setters below; if one
     * side changes alone, the extra is silently not injected.
     */
    public final static String M_FOLDER_ID_EXTRA = "FOLDER_ID_KEY";
    public final static String M_FOLDER_TYPE_EXTRA = "FOLDER_TYPE_KEY";
    public final static String M_FOLDER_NAME_EXTRA = "FOLDER_NAME";
    public final static String M_START_INITIAL_SYNC_EXTRA = "START_INITIAL_SYNC_KEY";
    public final static String M_ACTION_SEND_FILE_EXTRA = "ACTION_SEND_FILE";
    public final static String M_EXT_BLACKLIST_EXTRA = "EXT_BLACKLIST";
    public final static String M_ALLOWED_MIME_TYPES_EXTRA = "ALLOWED_MIME_TYPES";
    /**
     * Collects this activity as a listener during init_ and fires onViewChanged each time a
     * setContentView overload runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registration inside init_ goes into
        // onViewChangedNotifier_; the previous notifier is put back once the parent's onCreate has
        // returned.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the parent's onCreate already sees restored and
        // injected fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers notifyViewChanged, which calls onViewChanged and binds
        // the views; none of the view fields are set before this line.
        setContentView(R.layout.activity_file_picker);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Calls the parent's getter directly because this class's override unwraps the holder and
        // would return only the parent's own retained object.
        NonConfigurationInstancesHolder nonConfig = ((NonConfigurationInstancesHolder) super.getLastCustomNonConfigurationInstance());
        // On a first launch there is no retained holder, so the fields keep their defaults until
        // the extras are read.
        if (nonConfig!= null) {
            mFolderId = nonConfig.mFolderId;
            mFolderType = nonConfig.mFolderType;
            mFolderName = nonConfig.mFolderName;
            mStartInitialSync = nonConfig.mStartInitialSync;
            mLastSelectedArchiveFolderId = nonConfig.mLastSelectedArchiveFolderId;
            mLastSelectedArchiveFolderType = nonConfig.mLastSelectedArchiveFolderType;
            mLastSelectedArchiveFolderName = nonConfig.mLastSelectedArchiveFolderName;
            mExtBlacklist = nonConfig.mExtBlacklist;
            mAllowedMimeTypes = nonConfig.mAllowedMimeTypes;
        }
        // Runs after the retained values, so any extra present in the intent overrides a retained
        // value of the same field. The last-selected archive folder fields come only from the
        // retained holder.
        mUserSessionManager = UserSessionManager_.getInstance_(this);
        injectExtras_();
        // Runs last, so a saved mActionSendFile replaces the one from the extras.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These lookups return null if the layout lacks the ids, and initBaseView then runs with
        // those nulls.
        mDrawerLayout = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout));
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.app_toolbar));
        mNavigationFragment = ((NavigationFragment) findSupportFragmentById(R.id.navigation_drawer));
        initBaseView();
    }

    private Fragment findSupportFragmentById(int fragmentId) {
        return getSupportFragmentManager().findFragmentById(fragmentId);
    }

    @Override
    public Object getLastCustomNonConfigurationInstance() {
        NonConfigurationInstancesHolder config = ((NonConfigurationInstancesHolder) super.getLastCustomNonConfigurationInstance());
        if (config == null) {
            return null;
        }
        return config.superNonConfigurationInstance;
    }

    @Override
    public NonConfigurationInstancesHolder onRetainCustomNonConfigurationInstance() {
        NonConfigurationInstancesHolder config = new NonConfigurationInstancesHolder();
        config.superNonConfigurationInstance = super.onRetainCustomNonConfigurationInstance();
        config.mFolderId = mFolderId;
        config.mFolderType = mFolderType;
        config.mFolderName = mFolderName;
        config.mStartInitialSync = mStartInitialSync;
        config.mLastSelectedArchiveFolderId = mLastSelectedArchiveFolderId;
        config.mLastSelectedArchiveFolderType = mLastSelectedArchiveFolderType;
        config.mLastSelectedArchiveFolderName = mLastSelectedArchiveFolderName;
        config.mExtBlacklist = mExtBlacklist;
        config.mAllowedMimeTypes = mAllowedMimeTypes;
        return config;
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Each field is only assigned when its key is present, so an absent key leaves the
        // retained or default value in place.
        if (extras_!= null) {
            if (extras_.containsKey(M_FOLDER_ID_EXTRA)) {
                mFolderId = ((String) extras_.getString(M_FOLDER_ID_EXTRA));
            }
            if (extras_.containsKey(M_FOLDER_TYPE_EXTRA)) {
                mFolderType = ((FolderType) extras_.getSerializable(M_FOLDER_TYPE_EXTRA));
            }
            if (extras_.containsKey(M_FOLDER_NAME_EXTRA)) {
                mFolderName = ((String) extras_.getString(M_FOLDER_NAME_EXTRA));
            }
            if (extras_.containsKey(M_START_INITIAL_SYNC_EXTRA)) {
                mStartInitialSync = ((boolean) extras_.getBoolean(M_START_INITIAL_SYNC_EXTRA));
            }
            if (extras_.containsKey(M_ACTION_SEND_FILE_EXTRA)) {
                mActionSendFile = ((File) extras_.getSerializable(M_ACTION_SEND_FILE_EXTRA));
            }
            if (extras_.containsKey(M_EXT_BLACKLIST_EXTRA)) {
                mExtBlacklist = ((String[]) extras_.getStringArray(M_EXT_BLACKLIST_EXTRA));
            }
            if (extras_.containsKey(M_ALLOWED_MIME_TYPES_EXTRA)) {
                mAllowedMimeTypes = ((String[]) extras_.getStringArray(M_ALLOWED_MIME_TYPES_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so fields follow the new intent; keys absent from it keep their
        // current values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mActionSendFile", mActionSendFile);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        mActionSendFile = ((File) savedInstanceState.getSerializable("mActionSendFile"));
    }

    @Override
    protected void doLogout(final Callable<Void> postLogoutAction) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    EpofFilePickerActivity_.super.doLogout(postLogoutAction);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void syncDocumentAndOpen(final Document document) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    EpofFilePickerActivity_.super.syncDocumentAndOpen(document);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Carries state across a configuration change in memory only.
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
        public String[] mExtBlacklist;
        public String[] mAllowedMimeTypes;
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; it decides whether startForResult delivers the
         * result to a fragment or to an activity.
         */
        private Fragment fragment = null;

        public IntentBuilder_(Context context) {
            super(context, EpofFilePickerActivity_.class);
        }

        public IntentBuilder_(Fragment supportFragment) {
            // Takes the context from the fragment's activity, so the fragment must be attached
            // when the builder is created.
            super(supportFragment.getActivity(), EpofFilePickerActivity_.class);
            fragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode);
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
         * Each setter stores its value under the key that injectExtras_ reads for the matching
         * field and returns the builder for chaining.
         */
        public IntentBuilder_ mFolderId(String mFolderId) {
            return super.extra("FOLDER_ID_KEY", mFolderId);
        }

        public IntentBuilder_ mFolderType(FolderType mFolderType) {
            return super.extra("FOLDER_TYPE_KEY", mFolderType);
        }

        public IntentBuilder_ mFolderName(String mFolderName) {
            return super.extra("FOLDER_NAME", mFolderName);
        }

        public IntentBuilder_ mStartInitialSync(boolean mStartInitialSync) {
            return super.extra("START_INITIAL_SYNC_KEY", mStartInitialSync);
        }

        public IntentBuilder_ mActionSendFile(File mActionSendFile) {
            return super.extra("ACTION_SEND_FILE", mActionSendFile);
        }

        public IntentBuilder_ mExtBlacklist(String[] mExtBlacklist) {
            return super.extra("EXT_BLACKLIST", mExtBlacklist);
        }

        public IntentBuilder_ mAllowedMimeTypes(String[] mAllowedMimeTypes) {
            return super.extra("ALLOWED_MIME_TYPES", mAllowedMimeTypes);
        }

    }

}
