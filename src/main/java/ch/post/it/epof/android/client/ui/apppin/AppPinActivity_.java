/*
 * AndroidAnnotations subclass that the app launches in place of AppPinActivity. It reads the
 * changePin flag from the launching intent's extras and sets the base layout. Once that layout is
 * set, it binds the toolbar and calls initBaseView. The nested IntentBuilder_ builds and starts
 * that intent, and its changePin(...) writes the same extra key that injectExtras_ reads.
 */
package ch.post.it.epof.android.client.ui.apppin;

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

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppPinActivity_ extends ch.post.it.epof.android.client.ui.apppin.AppPinActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Key under which the change-PIN boolean travels in the intent extras; the builder's
     * changePin(...) writes it and injectExtras_ reads it, so both sides must use this constant.
     */
    public static final String CHANGE_PIN_EXTRA = "false";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The class's own notifier is made current while init_ and the superclass's onCreate run,
        // so listeners registered then attach to it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so changePin already holds the intent's value
        // by the time the superclass runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, which calls onViewChanged below to bind the
        // toolbar.
        setContentView(R.layout.activity_base);
    }

    @SuppressWarnings ("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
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

    public static ch.post.it.epof.android.client.ui.apppin.AppPinActivity_.IntentBuilder_ intent(Context context) {
        return new ch.post.it.epof.android.client.ui.apppin.AppPinActivity_.IntentBuilder_(context);
    }

    public static ch.post.it.epof.android.client.ui.apppin.AppPinActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ch.post.it.epof.android.client.ui.apppin.AppPinActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mToolbar = (Toolbar) hasViews.internalFindViewById(R.id.app_toolbar);
        initBaseView();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Without the key, changePin keeps its current value: false on first creation, or
            // whatever an earlier intent set.
            if (extras_.containsKey(CHANGE_PIN_EXTRA)) {
                changePin = extras_.getBoolean(CHANGE_PIN_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so changePin follows an intent handed over after creation.
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ch.post.it.epof.android.client.ui.apppin.AppPinActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AppPinActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AppPinActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A builder made from a fragment starts the activity through that fragment, so the
            // result goes back to it. Otherwise an Activity context starts it for a result, and
            // any other context starts it plainly with no request code.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode,
                            lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public ch.post.it.epof.android.client.ui.apppin.AppPinActivity_.IntentBuilder_ changePin(boolean changePin) {
            return super.extra(CHANGE_PIN_EXTRA, changePin);
        }

    }
}
