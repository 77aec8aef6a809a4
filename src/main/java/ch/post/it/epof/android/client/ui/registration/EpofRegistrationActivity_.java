/*
 * Gives EpofRegistrationActivity its layout and toolbar, and starts it. onCreate registers the
 * activity on its own notifier and lets the base create its rotation helper. It then sets
 * activity_base, whose view-changed event binds mToolbar and calls initBaseView to show the
 * registration fragment. The nested builder makes the start intent and delivers results to a
 * fragment or an activity.
 */
package ch.post.it.epof.android.client.ui.registration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EpofRegistrationActivity_
        extends EpofRegistrationActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate and after the previous notifier is back.
        // notifyViewChanged uses the field directly, so the listener registered in init_ still
        // fires.
        setContentView(R.layout.activity_base);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Every setContentView variant fires the event, so each call binds the toolbar again and
     * reruns initBaseView.
     */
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

    public static EpofRegistrationActivity_.IntentBuilder_ intent(Context context) {
        return new EpofRegistrationActivity_.IntentBuilder_(context);
    }

    public static EpofRegistrationActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new EpofRegistrationActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // mToolbar must be bound before initBaseView, which installs it as the action bar only
        // when it is not null.
        mToolbar = (Toolbar) hasViews.internalFindViewById(R.id.app_toolbar);
        initBaseView();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<EpofRegistrationActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EpofRegistrationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), EpofRegistrationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A starter built from a fragment sends the result back to that fragment. With an
            // Activity context, the result goes to that activity along with lastOptions. Any other
            // context starts the activity plainly, requestCode is dropped and no result arrives.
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
    }
}
