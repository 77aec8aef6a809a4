/*
 * Wires GeneralSettingsFragment to its layout and presenter through the AndroidAnnotations
 * notifier. onCreate makes its own notifier current and, in init_, registers the fragment and
 * creates the presenter before the base onCreate uses it. onCreateView inflates
 * fragment_general_settings unless the base returns a view. onViewCreated then notifies, and
 * onViewChanged looks up the widgets, attaches click handlers and calls onCreateSimpleView.
 * onDestroyView drops the view references so a later view can be bound fresh.
 */
package ch.post.it.epof.android.client.ui.settings.generalsettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import ch.post.it.epof.android.client.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GeneralSettingsFragment_
    extends GeneralSettingsFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; null before creation and after onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The presenter must exist at this point, since the base onCreate calls initPresenter on
        // it.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when there is no content view, so lookups made before onCreateView or after
        // onDestroyView find nothing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A view from the base class wins; the layout is inflated only when the base returns null,
        // with attachToRoot false since the system attaches the returned view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_general_settings, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these keeps no destroyed view alive while the fragment instance outlives its
        // view; the presenter is kept.
        contentView_ = null;
        preferenceConfirmDelete = null;
        preferenceCostWarning = null;
        accountTerminationInfoIcon = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // A new presenter is created on each onCreate, with the host activity as its context.
        mPresenter = GeneralSettingsPresenter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view exists, so widget lookups can succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These ids must name a CheckBox and an ImageView, or the casts throw.
        preferenceConfirmDelete = (CheckBox) hasViews.internalFindViewById(R.id.chechbox_preference_confirm_delete);
        preferenceCostWarning = (CheckBox) hasViews.internalFindViewById(R.id.chechbox_preference_cost_warning);
        accountTerminationInfoIcon = (ImageView) hasViews.internalFindViewById(R.id.account_termination_infoIcon);
        View view_button_reset_system_message = hasViews.internalFindViewById(R.id.button_reset_system_message);
        View view_button_clear_cache = hasViews.internalFindViewById(R.id.button_clear_cache);
        View view_button_start_account_deletion = hasViews.internalFindViewById(R.id.button_start_account_deletion);
        // Each handler is attached only if its view was found in the layout.
        if (view_button_reset_system_message!= null) {
            view_button_reset_system_message.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    resetMessage();
                }

            }
            );
        }
        if (view_button_clear_cache!= null) {
            view_button_clear_cache.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    clearCache();
                }

            }
            );
        }
        if (preferenceCostWarning!= null) {
            preferenceCostWarning.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    preferenceCostWarningPressed();
                }

            }
            );
        }
        if (preferenceConfirmDelete!= null) {
            preferenceConfirmDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    preferenceConfirmDeletePressed();
                }

            }
            );
        }
        if (view_button_start_account_deletion!= null) {
            view_button_start_account_deletion.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    startAccountDeletion();
                }

            }
            );
        }
        // Runs last, after all widgets are bound and handlers attached.
        onCreateSimpleView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, GeneralSettingsFragment>
    {

        @Override
        public GeneralSettingsFragment build() {
            // Builds this subclass rather than GeneralSettingsFragment itself, so the wiring above
            // applies; arguments collected by the builder are passed on.
            GeneralSettingsFragment_ fragment_ = new GeneralSettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
