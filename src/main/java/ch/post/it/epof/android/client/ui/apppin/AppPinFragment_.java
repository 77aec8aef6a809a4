/*
 * Hosts the app-PIN screen: it inflates fragment_app_pin, binds its widgets once the view exists,
 * reads the changePin argument and passes button and switch events on to the base fragment.
 * Creation runs in a fixed order. onCreate makes this fragment's notifier current, registers the
 * fragment on it, and injects the arguments and presenter. onViewCreated then fires the notifier,
 * so onViewChanged binds the views and calls afterInject. Four overridden calls are re-routed: the
 * status and reset-continuation callbacks run on the UI thread, while PIN change and reset run on
 * the background executor.
 */
package ch.post.it.epof.android.client.ui.apppin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.AppPinProvider;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppPinFragment_ extends AppPinFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument key read by injectFragmentArguments_; FragmentBuilder_.changePin writes the same
     * string literal, so both must change together.
     */
    public final static String CHANGE_PIN_ARG = "changePin";
    /**
     * Notifier owned by this fragment; init_ registers the listener while it is the current one,
     * and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; it is null before creation and after onDestroyView, and
     * internalFindViewById then returns null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current so the registration inside init_ lands on it; the
        // previous notifier is put back after super.onCreate so it stays in effect for the caller.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked, so a view of another type surfaces as ClassCastException where
        // the result is assigned.
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply its own view; only when it returns null is the default layout
        // inflated, unattached, so the framework adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_app_pin, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Widget references are cleared after the base teardown, so a fragment kept without its
        // view holds no stale widgets.
        super.onDestroyView();
        contentView_ = null;
        inPin = null;
        resetPinButton = null;
        titleTV = null;
        mainContentTV = null;
        fieldNameTV = null;
        mToolbar = null;
        enableTouchId = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whatever notifier is current, which onCreate has just set to this
        // fragment's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before the presenter is created, so changePin is set by the time
        // super.onCreate runs.
        injectFragmentArguments_();
        // getInstance_ builds a new presenter on each call, bound to the host activity as its
        // context.
        pinPresenter = AppPinPresenter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with this fragment as the view source, now that contentView_ is set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the id is absent from the layout, which is why the listener
        // wiring below is guarded.
        inPin = hasViews.internalFindViewById(R.id.app_pin);
        resetPinButton = hasViews.internalFindViewById(R.id.app_pin_forgetted);
        titleTV = hasViews.internalFindViewById(R.id.app_pin_title);
        mainContentTV = hasViews.internalFindViewById(R.id.app_pin_desc);
        fieldNameTV = hasViews.internalFindViewById(R.id.app_pin_field_name);
        mToolbar = hasViews.internalFindViewById(R.id.app_toolbar);
        enableTouchId = hasViews.internalFindViewById(R.id.app_pin_enable_touch_id);
        if (resetPinButton!= null) {
            resetPinButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    pinReset();
                }

            });
        }
        if (enableTouchId!= null) {
            enableTouchId.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    enableTouchId(b);
                }

            });
        }
        // Called last, after every widget field and listener is in place.
        afterInject();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            // Without the key, the field keeps its existing default.
            if (args.containsKey(CHANGE_PIN_ARG)) {
                changePin = args.getBoolean(CHANGE_PIN_ARG);
            }
        }
    }

    @Override
    public void handlePinStatusAfterChange(final AppPinProvider.PinStatus pinStatus) {
        // Posts the base handler to the main thread with no delay, since the status can arrive
        // from the background PIN change.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AppPinFragment_.super.handlePinStatusAfterChange(pinStatus);
            }

        }
        , 0);
    }

    @Override
    public void doContinueReset(final String myPin) {
        // Same main-thread hand-off for the base reset continuation.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AppPinFragment_.super.doContinueReset(myPin);
            }

        }
        , 0);
    }

    @Override
    void startAppPinChange(final AppCompatActivity activity, final String oldPin, final String newPin) {
        // Runs the base PIN change on BackgroundExecutor so the provider call stays off the main
        // thread; any Throwable is passed to the default uncaught handler instead of ending
        // silently inside the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AppPinFragment_.super.startAppPinChange(activity, oldPin, newPin);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void doReset(final String myPin) {
        // Reset likewise runs on the background executor, with the same error routing.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AppPinFragment_.super.doReset(myPin);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the fragment from an arguments bundle; call changePin before build, because build
     * attaches args as they are at that moment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, AppPinFragment>
    {


        @Override
        public AppPinFragment build() {
            // The concrete subclass is created so the lifecycle wiring above applies, even though
            // the return type is the base fragment.
            AppPinFragment_ fragment_ = new AppPinFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ changePin(boolean changePin) {
            args.putBoolean("changePin", changePin);
            return this;
        }

    }

}
