/*
 * Concrete startup activity that binds the progress bar once the layout is set and offers an
 * intent builder for launching it. onCreate makes this instance's notifier current so the listener
 * registration lands there, restores the previous one, then sets activity_startup. Every
 * setContentView variant notifies, which calls onViewChanged, binds mStartupProgressBar and runs
 * afterView. IntentBuilder_ starts the activity from a fragment, an activity or any other context.
 */
package ch.post.it.epof.android.client.ui.fortests;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StartUpSmokeTestsActivity_ extends StartUpSmokeTestsActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier lives in a shared slot; swapping it in before init_ makes the listener
        // registration attach to this activity's notifier, and restoring it afterwards leaves
        // other components' notifiers as they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers notifyViewChanged, so afterView runs once per onCreate,
        // after super.onCreate has returned.
        setContentView(R.layout.activity_startup);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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

    public static StartUpSmokeTestsActivity_.IntentBuilder_ intent(Context context) {
        return new StartUpSmokeTestsActivity_.IntentBuilder_(context);
    }

    public static StartUpSmokeTestsActivity_.IntentBuilder_ intent(Fragment fragmentSupport) {
        return new StartUpSmokeTestsActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast throws ClassCastException if startup_progressbar is not a ProgressBar; a
        // missing id yields null, and afterView then throws NullPointerException.
        mStartupProgressBar = (ProgressBar) hasViews.internalFindViewById(R.id.startup_progressbar);
        afterView();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<StartUpSmokeTestsActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, StartUpSmokeTestsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), StartUpSmokeTestsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment-built intent is started by the fragment so the result comes back to it;
            // otherwise an Activity context starts it for result with any stored options, and a
            // plain context just starts it, dropping the request code.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }
    }

}
