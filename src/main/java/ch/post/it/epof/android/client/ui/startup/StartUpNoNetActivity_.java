/*
 * Subclass of StartUpNoNetActivity that supplies device info, binds the toolbar and check button,
 * and offers an intent builder for opening the screen. onCreate makes its own
 * OnViewChangedNotifier current while init_ registers and sets deviceInfo, runs the parent's
 * onCreate, restores the previous notifier, then sets the layout. Setting the layout fires
 * onViewChanged, which binds views, hooks the button to checkNetwork and calls init. The builder's
 * startForResult chooses between fragment, activity and plain context launches.
 */
package ch.post.it.epof.android.client.ui.startup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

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

public final class StartUpNoNetActivity_
    extends StartUpNoNetActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with the current notifier, so this swap must come first; the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, so views are bound only after the parent's onCreate.
        setContentView(R.layout.activity_startup_no_net);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before the parent's onStart registers for events, so checkNetwork never runs without
        // deviceInfo.
        deviceInfo = EpofDeviceInfo_.getInstance_(this);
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

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.app_toolbar));
        mCheckNetworkButton = ((Button) hasViews.internalFindViewById(R.id.btnCheckNetwork));
        // If the layout lacks the button, no click handler is attached; connectivity events still
        // trigger checks.
        if (mCheckNetworkButton != null) {
            mCheckNetworkButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    checkNetwork();
                }

            });
        }
        // Called last so setSupportActionBar receives the toolbar just bound.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, StartUpNoNetActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), StartUpNoNetActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment-built intent returns its result to the fragment; an Activity context gets
            // a result launch with lastOptions; other contexts start it plainly with no result.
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

    }

}
