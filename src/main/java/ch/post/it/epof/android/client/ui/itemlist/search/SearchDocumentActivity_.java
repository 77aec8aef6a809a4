/*
 * Concrete search activity that injects its dependencies, binds its views and offers an intent
 * builder. onCreate installs its own view-change notifier while init_ registers the activity as a
 * listener and fills the session manager and device info, then restores the previous notifier and
 * sets the activity_fragment layout. Every setContentView variant notifies that listener, and its
 * onViewChanged binds the drawer, toolbar and navigation fragment before calling initBaseView.
 */
package ch.post.it.epof.android.client.ui.itemlist.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.system.UserSessionManager_;
import ch.post.it.epof.android.client.ui.navigationdrawer.NavigationFragment;

import java.util.concurrent.Callable;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchDocumentActivity_
    extends SearchDocumentActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while this activity's notifier is the current one so that the listener
        // registration lands on it; mDeviceInfo is also set before super.onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate and after the notifier is restored; the notify call in
        // setContentView still reaches this activity through its own notifier field.
        setContentView(R.layout.activity_fragment);
    }

    @Override
    public <T extends View>
    T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mUserSessionManager = UserSessionManager_.getInstance_(this);
        mDeviceInfo = EpofDeviceInfo_.getInstance_(this);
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

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up in the content set by setContentView, and the navigation fragment is
        // found by id in the support fragment manager; initBaseView runs only once these fields
        // are set.
        mDrawerLayout = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout));
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.app_toolbar));
        mNavigationFragment = ((NavigationFragment) findSupportFragmentById(R.id.navigation_drawer));
        initBaseView();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    protected void doLogout(final Callable<Void> successCallback) {
        // The base logout runs on a background executor thread instead of the caller's thread, and
        // any Throwable is handed to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SearchDocumentActivity_.super.doLogout(successCallback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SearchDocumentActivity_.class);
        }

        /**
         * Keeps the fragment so that startForResult can route the result back to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SearchDocumentActivity_.class);
            fragmentSupport_ = (fragment);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment-based builder starts through the fragment. Otherwise an Activity context
            // uses ActivityCompat with the last options, and any other context falls back to
            // startActivity, which drops the request code and delivers no result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
