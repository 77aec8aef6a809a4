/*
 * Supplies view binding for SecuritySettingsPeriodFragment. During onCreate it registers itself as
 * listener on its own notifier. onCreateView inflates the period layout unless the parent returns
 * a view. onViewCreated then fires the notifier, and onViewChanged binds periodButtonList before
 * calling afterViews to fill it with buttons. onDestroyView drops the held views, and builder()
 * creates instances carrying arguments.
 */
package ch.post.it.epof.android.client.ui.settings.securitysettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ch.post.it.epof.android.client.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SecuritySettingsPeriodFragment_
    extends SecuritySettingsPeriodFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView; lookups return null while it is unset.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ attaches to this fragment's notifier; the previous notifier is
        // restored afterwards.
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
        // A view from the parent is kept; otherwise the period layout is inflated with
        // attachToRoot false, because the fragment manager attaches it.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_settings_security_period, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the destroyed hierarchy. A new view gets a fresh list, which afterViews fills
        // again.
        contentView_ = null;
        periodButtonList = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after the parent call means contentView_ already holds the view used for
        // lookups.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SecuritySettingsPeriodFragment_.FragmentBuilder_ builder() {
        return new SecuritySettingsPeriodFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Must be bound before afterViews, which adds every button to this list and would fail if
        // the id were missing.
        periodButtonList = ((LinearLayout) hasViews.internalFindViewById(ch.post.it.epof.android.client.R.id.period_button_list));
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SecuritySettingsPeriodFragment_.FragmentBuilder_, SecuritySettingsPeriodFragment>
    {


        @Override
        public SecuritySettingsPeriodFragment build() {
            // Returns the subclass typed as the parent, with the builder's arguments.
            SecuritySettingsPeriodFragment_ fragment_ = new SecuritySettingsPeriodFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
