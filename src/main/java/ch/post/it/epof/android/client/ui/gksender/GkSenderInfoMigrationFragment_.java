/*
 * Extends the migration result fragment with its setup: onCreate reads the migration response from
 * the arguments and enables the options menu, onCreateView inflates the result layout, and
 * onViewCreated triggers onViewChanged, which binds the description text view and calls init().
 * FragmentBuilder_ creates the fragment with the response as a serializable argument. Unlike the
 * choice screen, no presenter is created.
 */
package ch.post.it.epof.android.client.ui.gksender;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderMigrationDto;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GkSenderInfoMigrationFragment_
    extends GkSenderInfoMigrationFragment
    implements HasViews, OnViewChangedListener
{

    public final static String M_MIGRATION_RESPONSE_ARG = "mMigrationResponse";

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // init_ runs before super.onCreate so the argument is injected and this fragment is
        // registered on its own notifier; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null once the view is destroyed, since contentView_ is cleared in onDestroyView.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Falls back to inflating the result layout when the base class supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_business_sender_info_migration, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view fields lets the view be released while the fragment instance remains.
        contentView_ = null;
        mMigrationDoneDescriptionTextView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The text view must be bound before init(), which writes the status description into it.
        mMigrationDoneDescriptionTextView = ((TextView) hasViews.internalFindViewById(R.id.gksender_migration_done_description));
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Only a present key overwrites the field; otherwise it keeps its current value.
            if (args_.containsKey(M_MIGRATION_RESPONSE_ARG)) {
                mMigrationResponse = ((GkSenderMigrationDto) args_.getSerializable(M_MIGRATION_RESPONSE_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Items are found before the super call because the base method sets their visibility by
        // migration status.
        menuInflater.inflate(R.menu.menu_bs_migration_info, menu);
        mActionComplete = menu.findItem(R.id.action_complete);
        mActionContinue = menu.findItem(R.id.action_continue);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, GkSenderInfoMigrationFragment>
    {


        @Override
        public GkSenderInfoMigrationFragment build() {
            // A new instance per build, carrying the builder's arguments for
            // injectFragmentArguments_ to read.
            GkSenderInfoMigrationFragment_ fragment_ = new GkSenderInfoMigrationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mMigrationResponse(GkSenderMigrationDto mMigrationResponse) {
            args.putSerializable(M_MIGRATION_RESPONSE_ARG, mMigrationResponse);
            return this;
        }

    }

}
