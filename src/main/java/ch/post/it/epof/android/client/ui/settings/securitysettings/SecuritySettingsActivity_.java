/*
 * Wires views and launch helpers onto SecuritySettingsActivity. In onCreate it makes its own
 * notifier current while registering itself as listener, runs the parent onCreate, puts the
 * previous notifier back and then sets the base layout. Each setContentView overload fires that
 * notifier, so onViewChanged binds the toolbar and calls initBaseView once a layout exists. The
 * static intent methods return an IntentBuilder_ that opens this screen from a Context or from a
 * support Fragment.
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

public final class SecuritySettingsActivity_ extends SecuritySettingsActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is made current before init_ so that registerOnViewChangedListener attaches
        // this activity to its own notifier. Any previous notifier is restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored; because setContentView is overridden below, this
        // call triggers onViewChanged, so the toolbar is bound only after super.onCreate has
        // finished.
        setContentView(ch.post.it.epof.android.client.R.layout.activity_base);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller chooses T, and a view of another type fails with
        // ClassCastException where the result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Notifying after the parent call means lookups in onViewChanged already see the new
        // layout.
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

    public static SecuritySettingsActivity_ .IntentBuilder_ intent(Context context) {
        return new SecuritySettingsActivity_ .IntentBuilder_(context);
    }

    public static SecuritySettingsActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new SecuritySettingsActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // mToolbar is null if the layout has no app_toolbar view; initBaseView runs only after the
        // field is assigned.
        mToolbar = ((Toolbar) hasViews.internalFindViewById(ch.post.it.epof.android.client.R.id.app_toolbar));
        initBaseView();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SecuritySettingsActivity_ .IntentBuilder_ >
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SecuritySettingsActivity_.class);
        }

        public IntentBuilder_(Fragment fragmentSupport) {
            // The fragment's host activity serves as context; getActivity() is null if the
            // fragment is not attached.
            super(fragmentSupport.getActivity(), SecuritySettingsActivity_.class);
            fragmentSupport_ = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The fragment route goes first so the result reaches that fragment's
            // onActivityResult. Otherwise an Activity context starts for a result with any stored
            // options. A plain Context can only start the activity, so requestCode is dropped.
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
