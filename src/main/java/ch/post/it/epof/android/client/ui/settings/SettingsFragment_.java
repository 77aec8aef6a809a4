/*
 * Sets up SettingsFragment by supplying its beans, the fragment_settings layout and the click
 * wiring, and it moves onConfirmationCodeConfirmed onto a background thread. In onCreate, init_
 * registers this fragment with its own notifier and gets EpofDeviceInfo and UserSessionManager
 * from the activity before the parent's onCreate. onCreateView keeps the parent's view or inflates
 * the layout. onViewCreated then fires the notifier, and onViewChanged binds the four view fields
 * and attaches click listeners for seven entries, each calling a SettingsFragment handler, before
 * calling afterViews. onDestroyView clears the view fields, and FragmentBuilder_ builds instances
 * with the builder's argument bundle.
 */
package ch.post.it.epof.android.client.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.system.UserSessionManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Settings Fragment
 */
public final class SettingsFragment_ extends SettingsFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is made current while init_ registers the listener, and the previous one
        // is restored after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
        ,"TypeParameterUnusedInFormals"
    })
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView stores the root and again after onDestroyView; the cast
        // is unchecked.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The parent's view takes priority and fragment_settings is inflated only when it
            // returns null; attachToRoot is false because the framework attaches the returned
            // view.
            contentView_ = inflater.inflate(R.layout.fragment_settings, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the view fields are cleared; deviceInfo and mUserSessionManager survive view
        // recreation because they were set in onCreate.
        contentView_ = null;
        buttonEpostPay = null;
        buttonManageMyDigitalSenders = null;
        accountTerminationInfoIcon = null;
        senderRecommendedNumberLabel = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // onCreate runs after the fragment is attached, so getActivity supplies the context for
        // both bean lookups.
        deviceInfo = EpofDeviceInfo_.getInstance_(getActivity());
        mUserSessionManager = UserSessionManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SettingsFragment_.FragmentBuilder_ builder() {
        return new SettingsFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // No cast is needed here because both fields are typed View and the generic result is
        // inferred.
        buttonEpostPay = hasViews.internalFindViewById(R.id.button_epost_pay);
        buttonManageMyDigitalSenders = hasViews.internalFindViewById(R.id.button_manage_digital_senders);
        accountTerminationInfoIcon = ((ImageView) hasViews.internalFindViewById(R.id.account_termination_infoIcon));
        senderRecommendedNumberLabel = ((TextView) hasViews.internalFindViewById(R.id.sender_recommended_number_label));
        // These five buttons are kept only as locals for wiring listeners; SettingsFragment never
        // reads them.
        View view_data_export = hasViews.internalFindViewById(R.id.button_data_export);
        View view_information = hasViews.internalFindViewById(R.id.button_information);
        View view_general_settings = hasViews.internalFindViewById(R.id.button_general_settings);
        View view_tag_management = hasViews.internalFindViewById(R.id.button_tag_management);
        View view_security_settings = hasViews.internalFindViewById(R.id.button_security_settings);
        // Each listener is attached only if its id exists in the layout, so a layout without an
        // entry just leaves it without a handler.
        if (view_data_export!= null) {
            view_data_export.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.dataExportClickHandler();
                }

            }
            );
        }
        if (view_information!= null) {
            view_information.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.informationClickHandler();
                }

            }
            );
        }
        if (view_general_settings!= null) {
            view_general_settings.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.generalSettingsClickHandler();
                }

            }
            );
        }
        if (buttonEpostPay!= null) {
            buttonEpostPay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.openEPostPay();
                }

            }
            );
        }
        if (view_tag_management!= null) {
            view_tag_management.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.tagManagementClickHandler();
                }

            }
            );
        }
        if (view_security_settings!= null) {
            view_security_settings.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.securitySettingsClickHandler();
                }

            }
            );
        }
        if (buttonManageMyDigitalSenders!= null) {
            buttonManageMyDigitalSenders.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.manageDigitalSendersClickHandler();
                }

            }
            );
        }
        // Called after every field and listener is set, because afterViews reads buttonEpostPay,
        // accountTerminationInfoIcon and senderRecommendedNumberLabel.
        afterViews();
    }

    @Override
    public void onConfirmationCodeConfirmed() {
        // The dialog callback returns at once, and the parent's verification work runs on a
        // BackgroundExecutor task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SettingsFragment_.super.onConfirmationCodeConfirmed();
                } catch (Throwable e) {
                    // The parent already catches Exception, so only non-Exception throwables such
                    // as Errors reach this handler, which passes them to the thread's default
                    // uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SettingsFragment_.FragmentBuilder_, SettingsFragment>
    {


        public SettingsFragment build() {
            // Each call creates a new fragment with the builder's argument bundle; no argument
            // setters are defined for this builder.
            SettingsFragment_ fragment_ = new SettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
