/*
 * Adds view binding and launch helpers to SecuritySettingsPeriodActivity. During onCreate its own
 * notifier is current while it registers itself. The parent onCreate then runs, the previous
 * notifier is restored and the base layout is set. Each setContentView overload fires the
 * notifier, and onViewChanged binds the toolbar and calls initBaseView. The static intent methods
 * return an IntentBuilder_ for starting the screen from a Context or a support Fragment.
 */
package ch.post.it.epof.android.client.ui.settings.securitysettings;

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

public final class SecuritySettingsPeriodActivity_ extends SecuritySettingsPeriodActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current before init_ ties the registration to this activity; the
        // previous notifier returns after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set once the notifier is restored; the overridden setContentView then triggers
        // onViewChanged, so the toolbar is bound after the parent's onCreate.
        setContentView(ch.post.it.epof.android.client.R.layout.activity_base);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast chosen by the caller; a mismatched view type throws ClassCastException at
        // the assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Notifying after the parent call lets onViewChanged find views in the new layout.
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

    public static SecuritySettingsPeriodActivity_ .IntentBuilder_ intent(Context context) {
        return new SecuritySettingsPeriodActivity_ .IntentBuilder_(context);
    }

    public static SecuritySettingsPeriodActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new SecuritySettingsPeriodActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // mToolbar stays null if the layout lacks app_toolbar; initBaseView runs after the
        // assignment.
        mToolbar = ((Toolbar) hasViews.internalFindViewById(ch.post.it.epof.android.client.R.id.app_toolbar));
        initBaseView();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SecuritySettingsPeriodActivity_ .IntentBuilder_ >
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SecuritySettingsPeriodActivity_.class);
        }

        public IntentBuilder_(Fragment fragmentSupport) {
            // The host activity becomes the context and is null for a detached fragment.
            super(fragmentSupport.getActivity(), SecuritySettingsPeriodActivity_.class);
            fragmentSupport_ = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The fragment route delivers the result to that fragment. An Activity context
            // receives it through ActivityCompat with stored options, and a plain Context just
            // starts the activity, ignoring requestCode.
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
