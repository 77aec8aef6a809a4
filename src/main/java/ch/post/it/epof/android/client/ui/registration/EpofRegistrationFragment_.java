/*
 * Extends the registration fragment with the view plumbing its handlers rely on. onCreate
 * registers this fragment as a view-change listener and creates the presenter before the parent's
 * onCreate binds it. onCreateView inflates fragment_epof_registration unless the parent already
 * supplied a view. onViewCreated then triggers onViewChanged, which looks up the widgets, attaches
 * their listeners and calls afterViews. onDestroyView clears the root and widget references, and
 * builder() is how an instance is made.
 */
package ch.post.it.epof.android.client.ui.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates the registration layout, binds its views, wires their listeners and
 * supplies the presenter.
 */
public final class EpofRegistrationFragment_
    extends EpofRegistrationFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView; it is null before that and after onDestroyView, which makes
     * internalFindViewById return null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ adds to whichever notifier is current, so this
        // instance's notifier is swapped in for init_ and super.onCreate and the earlier one is
        // put back.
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
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent class takes precedence; the registration layout is inflated only
        // when that is null, with attachToRoot false so the framework attaches it to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_epof_registration, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Widget references are dropped together with the view, so presenter callbacks after this
        // see null, which enableUpcomingTermsAndConditionsIfNecessary checks for.
        mAgreementsCheckBox = null;
        mAgreementsLink = null;
        mUpcomingAgreementsCheckBox = null;
        mUpcomingAgreementsLink = null;
        mEnableTouchId = null;
        mConfirmButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The presenter must exist before super.onCreate binds it to this view.
        mPresenter = EpofRegistrationPresenter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only once the view exists, so lookups through contentView_ find the
        // widgets.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static EpofRegistrationFragment_.FragmentBuilder_ builder() {
        return new EpofRegistrationFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mAgreementsCheckBox = ((CheckBox) hasViews.internalFindViewById(R.id.registration_agb_checkbox));
        mAgreementsLink = ((TextView) hasViews.internalFindViewById(R.id.registration_agb_link));
        mUpcomingAgreementsCheckBox = ((CheckBox) hasViews.internalFindViewById(R.id.registration_upcoming_agb_checkbox));
        mUpcomingAgreementsLink = ((TextView) hasViews.internalFindViewById(R.id.registration_upcoming_agb_link));
        mEnableTouchId = ((Switch) hasViews.internalFindViewById(R.id.registration_enable_touch_id));
        mConfirmButton = ((Button) hasViews.internalFindViewById(R.id.registration_confirm));
        // The abort view is needed only for its click listener, so it is not kept in a field.
        View view_abort = hasViews.internalFindViewById(R.id.registration_abort);
        if (mAgreementsLink != null) {
            mAgreementsLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    agreementsLinkClicked();
                }
            });
        }
        if (mUpcomingAgreementsLink != null) {
            mUpcomingAgreementsLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    upcomingAgreementsLinkClicked();
                }
            });
        }
        // One listener serves both agreement checkboxes, since a change to either only
        // re-evaluates the confirm button.
        CompoundButton.OnCheckedChangeListener agreementsListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                agreementsChecked();
            }
        };
        if (mAgreementsCheckBox != null) {
            mAgreementsCheckBox.setOnCheckedChangeListener(agreementsListener);
        }
        if (mUpcomingAgreementsCheckBox != null) {
            mUpcomingAgreementsCheckBox.setOnCheckedChangeListener(agreementsListener);
        }
        // Attached before afterViews, so the setChecked in updateTouchIdSwitch reaches
        // enableTouchId, which ignores it when the value equals the stored preference.
        if (mEnableTouchId != null) {
            mEnableTouchId.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    enableTouchId(isChecked);
                }
            });
        }
        if (mConfirmButton != null) {
            mConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmClicked();
                }
            });
        }
        if (view_abort != null) {
            view_abort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    abortClicked();
                }
            });
        }
        // Runs last, so every widget and listener is in place before the initial state is applied.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<EpofRegistrationFragment_.FragmentBuilder_, EpofRegistrationFragment>
    {

        @Override
        public EpofRegistrationFragment build() {
            // Always builds this subclass so the binding above takes place, passing along the
            // arguments collected by the FragmentBuilder base.
            EpofRegistrationFragment_ fragment_ = new EpofRegistrationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
