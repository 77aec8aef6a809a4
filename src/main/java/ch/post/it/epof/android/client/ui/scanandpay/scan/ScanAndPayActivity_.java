/*
 * Extends ScanAndPayActivity with the injection and threading wiring it relies on. Before the
 * parent's onCreate runs, it registers itself for view-change notification, obtains the presenter,
 * reads the folderId extra and restores any saved state. Setting the base layout afterwards
 * triggers onViewChanged, which finds the toolbar and then calls the view init hooks. Two
 * overridden methods are handed to the UI thread executor and two to the background executor.
 * IntentBuilder_ builds the launch intent that carries folderId.
 */
package ch.post.it.epof.android.client.ui.scanandpay.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.ui.scanandpay.ScanAndPayPresenter_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScanAndPayActivity_
    extends ScanAndPayActivity
    implements HasViews, OnViewChangedListener
{

    public final static String FOLDER_ID_EXTRA = "folderId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The @EActivity-annotated class must have a no-arg constructor in order to be instantiated.
     * See {@link #intent(android.content.Context)}, {@link #intent(androidx.fragment.app.Fragment)} and {@link IntentBuilder_}
     */
    public ScanAndPayActivity_() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the listener registration made inside init_ lands
        // on it; the previous notifier is put back once the parent's onCreate has returned.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored and goes through the overridden setContentView, so
        // onViewChanged fires here, after super.onCreate has finished.
        setContentView(R.layout.activity_base);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before super.onCreate so the field is already set when the parent's creation
        // code runs.
        mPresenter = ScanAndPayPresenter_.getInstance_(this);
        injectExtras_();
        // Runs after the extras are read, so with a saved state present its folderId always
        // replaces the intent's value, even when the saved value is null.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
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

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The toolbar must be assigned before initBaseView and initAfterView run, which is why the
        // lookup comes first.
        mToolbar = (Toolbar) hasViews.internalFindViewById(R.id.app_toolbar);
        initBaseView();
        initAfterView();
    }

    private void injectExtras_() {
        // Extras are null when the intent has none; folderId is only overwritten when the key is
        // actually present, so an existing value survives an intent without it.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(FOLDER_ID_EXTRA)) {
                this.folderId = extras_.getString(FOLDER_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras so a newly delivered intent's folderId replaces the stored one, but only
        // if the new intent carries that key.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys written here must match the ones read in restoreSavedInstanceState_; both view
        // fields go through Serializable and are cast back to ScanAndPayFragmentView on restore.
        outState.putString(FOLDER_ID_EXTRA, folderId);
        outState.putSerializable("mPreviousView", mPreviousView);
        outState.putSerializable("mCurrentView", mCurrentView);
        outState.putString("mFullFrameImagePath", mFullFrameImagePath);
        outState.putParcelableArrayList("mCorners", mCorners);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        this.folderId = savedInstanceState.getString(FOLDER_ID_EXTRA);
        this.mPreviousView = ((ScanAndPayFragmentView) savedInstanceState.getSerializable("mPreviousView"));
        this.mCurrentView = ((ScanAndPayFragmentView) savedInstanceState.getSerializable("mCurrentView"));
        this.mFullFrameImagePath = savedInstanceState.getString("mFullFrameImagePath");
        this.mCorners = savedInstanceState.getParcelableArrayList("mCorners");
    }

    @Override
    void tryStartScanning() {
        // Passes the parent's implementation to the UI thread executor with an empty id and zero
        // delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScanAndPayActivity_.super.tryStartScanning();
            }

        }, 0);
    }

    @Override
    public void retryOptionsItemSelected(final MenuItem item) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScanAndPayActivity_.super.retryOptionsItemSelected(item);
            }

        }, 0);
    }

    @Override
    void restartAfterDelay(final long delay) {
        // Runs the parent's delay logic on a background thread. Any Throwable is handed to the
        // default uncaught exception handler rather than being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ScanAndPayActivity_.super.restartAfterDelay(delay);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void retryOptionsItemSelectedWhenNetworkAvailable(final MenuItem item) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ScanAndPayActivity_.super.retryOptionsItemSelectedWhenNetworkAvailable(item);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Fluent launcher that always targets ScanAndPayActivity_; extras such as folderId are added
     * to the inherited intent before starting.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ScanAndPayActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            // Uses the fragment's activity as the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), ScanAndPayActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With a fragment, the result goes to that fragment. With an Activity context,
            // ActivityCompat is used with lastOptions. Any other context falls back to a plain
            // startActivity, which delivers no result and ignores both requestCode and options.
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

        public IntentBuilder_ folderId(String folderId) {
            // Uses the same key that injectExtras_ reads back when the activity starts.
            return super.extra(FOLDER_ID_EXTRA, folderId);
        }

    }

}
