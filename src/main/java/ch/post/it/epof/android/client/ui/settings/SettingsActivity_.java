/*
 * Sets up SettingsActivity by fetching the device info bean, applying the base layout and binding
 * the toolbar, and it offers an intent builder for starting the screen. In onCreate, init_
 * registers this activity with its own notifier and gets EpofDeviceInfo before the parent's
 * onCreate. Only after that does it call setContentView with activity_base. Each setContentView
 * override fires the notifier, which runs onViewChanged to look up mToolbar and call initBaseView.
 * IntentBuilder_ can start the activity from a Context or from a Fragment; the fragment path sends
 * any result back to that fragment.
 */
package ch.post.it.epof.android.client.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofDeviceInfo_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Activity containing the Settings Fragment
 *
 */
public final class SettingsActivity_ extends SettingsActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is made current while init_ registers the listener, and the previous one
        // is restored once the parent's onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the parent's onCreate finishes, so the toolbar lookup and
        // initBaseView happen inside this call, not during the parent's onCreate.
        setContentView(R.layout.activity_base);
    }

    @SuppressWarnings({
        "unchecked"
        ,"TypeParameterUnusedInFormals"
    })
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast over the activity's window: the result is null for a missing id, and a
        // wrong target type throws ClassCastException at the caller.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        epofDeviceInfo = EpofDeviceInfo_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so onViewChanged and initBaseView run again
        // whenever the content view is replaced.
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

    public static SettingsActivity_.IntentBuilder_ intent(Context context) {
        return new SettingsActivity_.IntentBuilder_(context);
    }

    public static SettingsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SettingsActivity_.IntentBuilder_(fragment);
    }

    public void onViewChanged(HasViews hasViews) {
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.app_toolbar));
        // initBaseView is called only after mToolbar is assigned, so it can use the toolbar.
        initBaseView();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SettingsActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SettingsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), SettingsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment source gets the result delivered to that fragment; otherwise an Activity
            // context starts for result with lastOptions. A plain Context cannot receive results,
            // so it starts normally and requestCode is dropped.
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
