/*
 * Concrete login activity that wires LoginWebViewActivity to its layout and services. onCreate
 * injects the device info, OAuth client and startup presenter, runs the base onCreate, then sets
 * the layout. Each setContentView variant fires onViewChanged, which binds the views, hooks up the
 * check box, and calls setHomeButtonInActionBar, initializeWebView and init in that order. Cancel
 * and success reports are moved onto a background executor, and IntentBuilder_ starts the screen
 * for a result from a context or a fragment.
 */
package ch.post.it.epof.android.client.ui.oauthview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.oldrest.OAuthWSLClient_;
import ch.post.it.epof.android.client.ui.startup.AppStartUpPresenter_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginWebViewActivity_ extends LoginWebViewActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is current only while init_ and the base onCreate run, and
        // init_ registers the activity with it; the previous notifier is restored before the
        // layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last ensures that hideViewOverDialog, created in the base onCreate,
        // and the injected deviceInfo already exist when onViewChanged calls initializeWebView.
        setContentView(R.layout.activity_login_webview);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        deviceInfo = EpofDeviceInfo_.getInstance_(this);
        epostWSLClient = OAuthWSLClient_.getInstance_(this);
        appStartUpPresenter = AppStartUpPresenter_.getInstance_(this);
    }

    /**
     * Every overload notifies listeners, so setting the content again would rebind the views and
     * run initializeWebView and init a second time.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        contentView = ((View) hasViews.internalFindViewById(android.R.id.content));
        webView = ((EpofWebView) hasViews.internalFindViewById(R.id.postapp_web_view));
        loadingProgressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.postapp_web_view_progress_bar));
        signedInCheckBox = ((CompoundButton) hasViews.internalFindViewById(R.id.stay_signed_in));
        stayConnectBox = ((LinearLayout) hasViews.internalFindViewById(R.id.stay_signed_in_box));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.app_toolbar));
        {
            View view = hasViews.internalFindViewById(R.id.stay_signed_in);
            if (view!= null) {
                ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        LoginWebViewActivity_.this.staySignedInCheckBox(buttonView, isChecked);
                    }

                });
            }
        }
        setHomeButtonInActionBar();
        initializeWebView();
        init();
    }

    /**
     * The base send runs on BackgroundExecutor with an empty id and serial and no delay. The
     * Messenger call therefore happens off the calling thread and may complete after the caller
     * has moved on, for example after finish() in the target-URL handler. Any Throwable is passed
     * to the default uncaught-exception handler.
     */
    @Override
    protected void sendResultCanceled() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    LoginWebViewActivity_.super.sendResultCanceled();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Works the same way for success; url is final so the task can read it when it runs later.
     */
    @Override
    protected void sendResultOk(final String url) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    LoginWebViewActivity_.super.sendResultOk(url);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LoginWebViewActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_ ;

        public IntentBuilder_(Context context) {
            super(context, LoginWebViewActivity_.class);
        }

        /**
         * The fragment's current activity becomes the builder's context.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), LoginWebViewActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * With a fragment, the fragment starts the activity so the result returns to it. From an
         * Activity, the start carries requestCode and lastOptions. Any other context gets a plain
         * start, so requestCode is dropped and no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
