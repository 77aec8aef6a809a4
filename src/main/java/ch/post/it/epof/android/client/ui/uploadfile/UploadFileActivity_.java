/*
 * Concrete activity that fills folderId and actionSendFile from intent extras or saved state
 * before the base onCreate runs. It binds the toolbar once the content view is set. Its intent
 * builder writes those same extras under the same keys. Extras are read during onCreate and again
 * whenever setIntent replaces the intent, and saved state, when present, overrides them.
 */
package ch.post.it.epof.android.client.ui.uploadfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;

import java.io.File;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UploadFileActivity_ extends UploadFileActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys shared by extras injection, saved state and the builder's extra methods.
     */
    public static final String ACTION_SEND_FILE_EXTRA = "actionSendFile";
    public static final String FOLDER_ID_EXTRA = "folderId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registration in init_ attaches this activity to
        // it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the base class already sees the injected fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers notifyViewChanged, which calls onViewChanged to bind the
        // toolbar.
        setContentView(R.layout.activity_base);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) (findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        // Saved state is read after the extras, so on recreation the saved values win; a null
        // bundle leaves the extras as they are.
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

    public static UploadFileActivity_.IntentBuilder_ intent(Context context) {
        return new UploadFileActivity_.IntentBuilder_(context);
    }

    public static UploadFileActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new UploadFileActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds mToolbar from the layout before initBaseView uses it.
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.app_toolbar));
        initBaseView();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Each field is set only when its key is present, so a missing extra keeps the current
        // value.
        if (extras_ != null) {
            if (extras_.containsKey(UploadFileActivity_.FOLDER_ID_EXTRA)) {
                folderId = extras_.getString(FOLDER_ID_EXTRA);
            }
            if (extras_.containsKey(UploadFileActivity_.ACTION_SEND_FILE_EXTRA)) {
                actionSendFile = ((File) extras_.getSerializable(ACTION_SEND_FILE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so that a replacing intent updates folderId and actionSendFile.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(FOLDER_ID_EXTRA, folderId);
        outState.putSerializable(ACTION_SEND_FILE_EXTRA, actionSendFile);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // Both values are copied even when null, replacing whatever the extras set.
        folderId = savedInstanceState.getString(FOLDER_ID_EXTRA);
        actionSendFile = ((File) savedInstanceState.getSerializable(ACTION_SEND_FILE_EXTRA));
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<UploadFileActivity_.IntentBuilder_> {

        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, UploadFileActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), UploadFileActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With a fragment, the result returns to that fragment. Otherwise an Activity context
            // starts for result with lastOptions, and any other context simply starts the activity
            // without using requestCode.
            if (fragment != null) {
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

        public UploadFileActivity_.IntentBuilder_ folderId(String folderId) {
            // This literal key equals FOLDER_ID_EXTRA, so injectExtras_ reads it back.
            return super.extra("folderId", folderId);
        }

        public UploadFileActivity_.IntentBuilder_ actionSendFile(File actionSendFile) {
            // A File is Serializable, so it travels as an extra and is read back with
            // getSerializable under ACTION_SEND_FILE_EXTRA.
            return super.extra("actionSendFile", actionSendFile);
        }

    }

}
