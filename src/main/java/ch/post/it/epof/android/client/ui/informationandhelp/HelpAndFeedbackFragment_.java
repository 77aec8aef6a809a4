/*
 * Extends HelpAndFeedbackFragment with view lookup, layout inflation, field binding and click
 * wiring. onCreate installs this instance's notifier while init_ registers the fragment as a
 * listener and fetches the device info object. onCreateView keeps the root view in contentView_
 * and falls back to inflating the help layout when the superclass returns none. onViewCreated then
 * fires the notifier, which calls onViewChanged to bind the view fields through
 * internalFindViewById and attach click handlers. onDestroyView drops the root and the bound
 * fields, and the nested builder creates instances carrying arguments.
 */
package ch.post.it.epof.android.client.ui.informationandhelp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofDeviceInfo_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HelpAndFeedbackFragment_
        extends HelpAndFeedbackFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Owned by this instance; listeners registered while it is the current notifier are the ones
     * called when notifyViewChanged runs in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view held between onCreateView and onDestroyView; every lookup in internalFindViewById
     * searches under it.
     */
    private View contentView_;

    /**
     * Entry point for creating this fragment with arguments; callers get the subclass rather than
     * the base fragment.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before, so the registration inside
        // init_ lands on onViewChangedNotifier_, and restoring it afterwards leaves the earlier
        // notifier in place for other code.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so epofDeviceInfo is already assigned when the superclass
        // onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        // Before onCreateView or after onDestroyView there is no root, so lookups return null and
        // onViewChanged's null checks skip wiring.
        if (view == null) {
            return null;
        }

        // Unchecked cast to the caller's expected type; a mismatched view type surfaces as a
        // ClassCastException where the result is assigned.
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass takes precedence; the fixed help layout is inflated
        // only when the superclass returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);

        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_helpandfeedback, container, false);
        }

        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super.onDestroyView so the destroyed hierarchy is no longer referenced;
        // the next onCreateView and onViewCreated bind fresh views.
        contentView_ = null;
        this.mGuidedTourButton = null;
        this.mSystemInformationVersionValue = null;
        this.mLineSeparator = null;
        this.mSystemInformationServerReferenz = null;
        this.mSystemInformationServerReferenzValue = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        epofDeviceInfo = EpofDeviceInfo_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // contentView_ is set by now, so listeners registered in init_, including this fragment's
        // onViewChanged, resolve views against it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mGuidedTourButton = (Button) hasViews.internalFindViewById(R.id.button_show_guided_tour);
        mSystemInformationVersionValue = (TextView) hasViews.internalFindViewById(R.id.textview_system_information_version_value);
        // Bound without a cast because the separator is only used as a plain View.
        mLineSeparator = hasViews.internalFindViewById(R.id.line_separator);
        mSystemInformationServerReferenz = (TextView) hasViews.internalFindViewById(R.id.textview_system_information_server_referenz);
        mSystemInformationServerReferenzValue = (TextView) hasViews.internalFindViewById(R.id.textview_system_information_server_referenz_value);
        // The contact, conditions and about views are looked up only to attach click handlers and
        // are not kept in fields.
        View view_contact = hasViews.internalFindViewById(R.id.button_contact);
        View view_conditions = hasViews.internalFindViewById(R.id.button_conditions);
        View view_about = hasViews.internalFindViewById(R.id.button_about);
        {
            View view = mGuidedTourButton;
            // A listener is attached only when the id exists in the inflated layout; a missing
            // view leaves that action unwired instead of throwing.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Each click delegates to the matching superclass method on the outer
                        // fragment instance.
                        HelpAndFeedbackFragment_.this.guidedTourClickHandler();
                    }
                });
            }
        }
        {
            View view = view_contact;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        HelpAndFeedbackFragment_.this.openContact();
                    }
                });
            }
        }
        {
            View view = view_conditions;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        HelpAndFeedbackFragment_.this.openConditions();
                    }
                });
            }
        }
        {
            View view = view_about;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        HelpAndFeedbackFragment_.this.openAbout();
                    }
                });
            }
        }
    }

    /**
     * Builder that collects arguments in args and hands them to a new instance.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, HelpAndFeedbackFragment> {

        @Override
        public HelpAndFeedbackFragment build() {
            HelpAndFeedbackFragment_ fragment_ = new HelpAndFeedbackFragment_();
            // The arguments gathered by the builder become the fragment's arguments; the instance
            // is returned typed as the base fragment.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
