/*
 * Supplies the resources, presenter and view bindings for SecuritySettingsFragment. init_ runs
 * inside onCreate before the parent's code, so portalLanguageParameter and mPresenter are set when
 * the parent calls initPresenter. onCreateView inflates the security layout unless the parent
 * returns a view. onViewCreated fires the notifier, whose onViewChanged binds the switch and click
 * listeners and then calls afterViews. onDestroyView drops the held views, and builder() creates
 * instances that carry the builder's arguments.
 */
package ch.post.it.epof.android.client.ui.settings.securitysettings;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import ch.post.it.epof.android.client.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SecuritySettingsFragment_
    extends SecuritySettingsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView; internalFindViewById returns null while it is unset.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Same swap as the activities: registration in init_ goes to this fragment's notifier, and
        // the previous notifier is restored afterwards.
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
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A view from the parent wins; otherwise the layout is inflated with attachToRoot false,
        // because the fragment manager adds it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_settings_security, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping both references stops the destroyed hierarchy from being held; until views are
        // rebound, enableTouchId is null.
        contentView_ = null;
        enableTouchId = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Requires an attached activity, which getActivity() provides here during onCreate.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        portalLanguageParameter = resources_.getString(ch.post.it.epof.android.client.R.string.portal_language_parameter);
        mPresenter = SecuritySettingsPresenter_.getInstance_(getActivity());
    }

   
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after the parent call means contentView_ already holds the view that lookups
        // need.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SecuritySettingsFragment_.FragmentBuilder_ builder() {
        return new SecuritySettingsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may return null if the layout lacks that id; listeners are attached only to
        // the views found.
        enableTouchId = ((Switch) hasViews.internalFindViewById(ch.post.it.epof.android.client.R.id.enable_touch_id));
        View view_deleteLoginData = hasViews.internalFindViewById(ch.post.it.epof.android.client.R.id.delete_login_data);
        View view_changePeriod = hasViews.internalFindViewById(ch.post.it.epof.android.client.R.id.change_period);
        View view_changePinCode = hasViews.internalFindViewById(ch.post.it.epof.android.client.R.id.change_pin_code);
        if (view_deleteLoginData!= null) {
            view_deleteLoginData.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    deleteLoginData();
                }

            });
        }
        if (view_changePeriod!= null) {
            view_changePeriod.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    changePeriod();
                }

            });
        }
        if (view_changePinCode!= null) {
            view_changePinCode.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    changePinCode();
                }

            });
        }
        if (enableTouchId!= null) {
            // A user toggle goes to enableTouchId(boolean), which compares it with the stored
            // preference.
            CompoundButton touchIdSwitch = enableTouchId;
            touchIdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean touchIdEnabled) {
                    enableTouchId(touchIdEnabled);
                }

            });
        }
        // Runs last so the switch is bound before afterViews sets it. If setChecked changes the
        // state, the listener just attached sees the stored value and does nothing.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SecuritySettingsFragment_.FragmentBuilder_, SecuritySettingsFragment>
    {


        @Override
        public SecuritySettingsFragment build() {
            // Returns the subclass typed as the parent, carrying the arguments collected by the
            // builder.
            SecuritySettingsFragment_ fragment_ = new SecuritySettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
