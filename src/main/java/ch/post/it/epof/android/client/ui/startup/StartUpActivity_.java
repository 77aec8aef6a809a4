/*
 * Subclass of StartUpActivity that fills in its collaborators, intent extras, saved state and
 * views, and offers a fluent builder for intents that open it. onCreate makes this instance's
 * OnViewChangedNotifier the current one, then sets the presenter, device info, extras and restored
 * state before the parent's onCreate runs. It then puts the previous notifier back and sets the
 * layout. Each setContentView fires the notifier, which calls onViewChanged to bind the progress
 * bar and run afterView. The builder writes extras under the same keys injectExtras_ reads, and
 * onSaveInstanceState writes the keys restoreSavedInstanceState_ reads.
 */
package ch.post.it.epof.android.client.ui.startup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofDeviceInfo_;

import java.io.File;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StartUpActivity_
    extends StartUpActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra key constants; injectExtras_ and the builder repeat these values as string literals,
     * so a key change must be made in all three places.
     */
    public final static String NOTIFICATION_ID_EXTRA = "NOTIFICATION_TYPE_ID";
    public final static String ACTION_SEND_FILE_EXTRA = "ACTION_SEND_FILE";
    public final static String REINIT_PRESENTER_EXTRA = "REINIT_PRESENTER_STATUS";
    /**
     * Notifier owned by this instance; listeners registered while it is current are told whenever
     * the content view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with whichever notifier is current, so this swap must come before it;
        // the previous notifier is restored afterwards so later registrations elsewhere are not
        // routed here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the parent's onCreate already sees injected services,
        // extras and restored state.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the parent's onCreate; setting it triggers onViewChanged,
        // so afterView always runs with views present.
        setContentView(R.layout.activity_startup);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives onViewChanged view lookups inside this activity's content.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appStartUpPresenter = AppStartUpPresenter_.getInstance_(this);
        deviceInfo = EpofDeviceInfo_.getInstance_(this);
        injectExtras_();
        // Saved state is applied after extras, so on recreation the saved values replace the ones
        // taken from the intent.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notification follows attachment so lookups in onViewChanged see the new hierarchy.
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

    public static StartUpActivity_.IntentBuilder_ intent(Context context) {
        return new StartUpActivity_.IntentBuilder_(context);
    }

    public static StartUpActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new StartUpActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The lookup yields null if the layout has no startup_progressbar; afterView runs right
        // after the field is set.
        mStartupProgressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.startup_progressbar));
        afterView();
    }

    private void injectExtras_() {
        Intent intent = getIntent();
        Bundle extras_ = intent.getExtras();
        // An intent without extras leaves all three fields unchanged, and each key is read only
        // when present, so an absent key keeps the field's previous value.
        if (extras_!= null) {
            if (extras_.containsKey("NOTIFICATION_TYPE_ID")) {
                notificationID = ((String) extras_.getString("NOTIFICATION_TYPE_ID"));
            }
            if (extras_.containsKey("ACTION_SEND_FILE")) {
                actionSendFile = ((File) extras_.getSerializable("ACTION_SEND_FILE"));
            }
            if (extras_.containsKey("REINIT_PRESENTER_STATUS")) {
                reinitPresenter = ((AppStartUpPresenter.StartUpStatus) extras_.getSerializable("REINIT_PRESENTER_STATUS"));
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Replacing the intent re-reads its extras; keys missing from the new intent keep their
        // old values.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved under field names rather than the extra keys; restoreSavedInstanceState_ reads
        // these same names.
        savedInstanceState.putString("notificationID", notificationID);
        savedInstanceState.putSerializable("actionSendFile", actionSendFile);
        savedInstanceState.putSerializable("reinitPresenter", reinitPresenter);
        savedInstanceState.putSerializable("userRegistrationCalled", userRegistrationCalled);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A first launch has no bundle, so fields keep what injectExtras_ set.
        if (savedInstanceState == null) {
            return ;
        }
        notificationID = ((String) savedInstanceState.getString("notificationID"));
        actionSendFile = ((File) savedInstanceState.getSerializable("actionSendFile"));
        reinitPresenter = ((AppStartUpPresenter.StartUpStatus) savedInstanceState.getSerializable("reinitPresenter"));
        userRegistrationCalled = ((Boolean) savedInstanceState.getSerializable("userRegistrationCalled"));
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<StartUpActivity_.IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, StartUpActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), StartUpActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment-built intent returns its result to that fragment; an Activity context
            // gets a result-returning launch with lastOptions; any other context falls back to a
            // plain start, so no result is delivered.
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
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
         * Each setter stores an extra under the key injectExtras_ reads and returns the builder
         * for chaining, e.g. intent(ctx).reinitPresenter(START).start().
         */
        public StartUpActivity_.IntentBuilder_ notificationID(String notificationID) {
            return ((StartUpActivity_.IntentBuilder_) super.extra("NOTIFICATION_TYPE_ID", notificationID));
        }

        public StartUpActivity_.IntentBuilder_ actionSendFile(File actionSendFile) {
            return ((StartUpActivity_.IntentBuilder_) super.extra("ACTION_SEND_FILE", actionSendFile));
        }

        public StartUpActivity_.IntentBuilder_ reinitPresenter(AppStartUpPresenter.StartUpStatus reinitPresenter) {
            return ((StartUpActivity_.IntentBuilder_) super.extra("REINIT_PRESENTER_STATUS", reinitPresenter));
        }

    }

}
