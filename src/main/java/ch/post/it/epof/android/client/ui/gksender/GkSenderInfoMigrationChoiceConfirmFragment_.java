/*
 * Concrete confirmation fragment that injects its arguments, creates the presenter, inflates its
 * layout and menu, and binds the description view. During onCreate, init_ runs before the parent's
 * onCreate, so mMigrationResponse and mPresenter are ready when the parent initializes the
 * presenter. onViewCreated notifies the listener, which binds the text view and calls init.
 * FragmentBuilder_ stores the response in the argument bundle that injectFragmentArguments_ later
 * reads.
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

public final class GkSenderInfoMigrationChoiceConfirmFragment_ extends GkSenderInfoMigrationChoiceConfirmFragment implements HasViews, OnViewChangedListener {

    public static final String M_MIGRATION_RESPONSE_ARG = "mMigrationResponse";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes init_ register this fragment on its own notifier; the previous notifier
        // is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no content view is held.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated without attaching to the container; the returned view is added by the host,
            // not here.
            contentView_ = inflater.inflate(R.layout.fragment_business_sender_info_migration, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both keeps the fragment from holding views of a destroyed hierarchy while it
        // lives on.
        contentView_ = null;
        mMigrationConfirmationDescriptionTextView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // A new presenter is created on every onCreate, since getInstance_ builds a fresh instance
        // each call.
        mPresenter = GkSenderInfoMigrationChoiceConfirmPresenter_.getInstance_(getActivity());
        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GkSenderInfoMigrationChoiceConfirmFragment_.FragmentBuilder_ builder() {
        return new GkSenderInfoMigrationChoiceConfirmFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mMigrationConfirmationDescriptionTextView = (TextView) hasViews.internalFindViewById(R.id.gksender_migration_done_description);
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(M_MIGRATION_RESPONSE_ARG)) {
                // A missing key leaves mMigrationResponse null, which the presenter later
                // dereferences when sending the choice.
                mMigrationResponse = ((GkSenderMigrationDto) args.getSerializable(M_MIGRATION_RESPONSE_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu pMenu, final MenuInflater pInflater) {
        // The menu is inflated and both items looked up before super, because the parent's
        // onCreateOptionsMenu sets their visibility.
        pInflater.inflate(R.menu.menu_bs_migration_info, pMenu);
        mActionComplete = pMenu.findItem(R.id.action_complete);
        mActionContinue = pMenu.findItem(R.id.action_continue);
        super.onCreateOptionsMenu(pMenu, pInflater);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<GkSenderInfoMigrationChoiceConfirmFragment_.FragmentBuilder_, GkSenderInfoMigrationChoiceConfirmFragment> {

        @Override
        public GkSenderInfoMigrationChoiceConfirmFragment build() {
            GkSenderInfoMigrationChoiceConfirmFragment_ fragment_ = new GkSenderInfoMigrationChoiceConfirmFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public GkSenderInfoMigrationChoiceConfirmFragment_.FragmentBuilder_ mMigrationResponse(GkSenderMigrationDto mMigrationResponse) {
            // Same key as M_MIGRATION_RESPONSE_ARG, which injectFragmentArguments_ reads.
            args.putSerializable("mMigrationResponse", mMigrationResponse);
            return this;
        }
    }
}
