/*
 * Extends the migration choice fragment with its wiring: it reads the migration response from the
 * fragment arguments, creates the presenter and list adapter, inflates the layout and menu, binds
 * the recycler view and choice-all button, then calls init(). The androidannotations
 * OnViewChangedNotifier links onViewCreated to onViewChanged, and FragmentBuilder_ is how other
 * screens create this fragment with its argument. Redraw requests are moved onto the main thread
 * before they reach the adapter.
 */
package ch.post.it.epof.android.client.ui.gksender;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderMigrationDto;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GkSenderInfoMigrationChoiceFragment_
    extends GkSenderInfoMigrationChoiceFragment
    implements HasViews, OnViewChangedListener
{

    public final static String M_MIGRATION_RESPONSE_ARG = "mMigrationResponse";

    /**
     * Root view from onCreateView; it is null before that and after onDestroyView, which makes
     * internalFindViewById return null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // init_ must run before super.onCreate, because the base onCreate passes
        // mMigrationResponse to the presenter and calls getPresenter(), and init_ sets both; the
        // previous notifier is put back afterwards so this fragment's registration does not stay
        // on the shared notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The layout is inflated only when the base class returned no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_business_sender_info_migration_choice, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View fields are dropped with the view so they are not held while the fragment outlives
        // it; onViewChanged binds them again.
        contentView_ = null;
        mRecyclerView = null;
        mAllChoiceBtn = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // getInstance_ returns a new presenter on each call, so every fragment creation gets its
        // own presenter state.
        mPresenter = GkSenderInfoMigrationChoicePresenter_.getInstance_(getActivity());
        mGkSenderMigrationListAdapter = GkSenderMigrationListAdapter_.getInstance_(getActivity());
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
        // Views are found before init() runs, since init() configures the recycler view and sets
        // the button text.
        mRecyclerView = ((EmptyRecyclerView) hasViews.internalFindViewById(R.id.gksender_migration_recycler_view));
        mAllChoiceBtn = ((Button) hasViews.internalFindViewById(R.id.gksender_migration_choice_all_button));
        if (mAllChoiceBtn!= null) {
            mAllChoiceBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GkSenderInfoMigrationChoiceFragment_.this.clickOnAllChoiceBtn();
                }
            });
        }
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(M_MIGRATION_RESPONSE_ARG)) {
                mMigrationResponse = ((GkSenderMigrationDto) args_.getSerializable(M_MIGRATION_RESPONSE_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_bs_migration_info, menu);
        // Items must be looked up before super.onCreateOptionsMenu, which sets their visibility.
        actionComplete = menu.findItem(R.id.action_complete);
        mActionComplete = menu.findItem(R.id.action_complete);
        mActionContinue = menu.findItem(R.id.action_continue);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void redrawSenderAtPosition(final int position) {
        // The presenter's logo download callbacks call this; on the main thread the adapter is
        // notified at once, otherwise the update is posted to the main thread with no delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redrawSenderAtPosition(position);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    GkSenderInfoMigrationChoiceFragment_.super.redrawSenderAtPosition(position);
                }
            }, 0L);
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, GkSenderInfoMigrationChoiceFragment>
    {


        @Override
        public GkSenderInfoMigrationChoiceFragment build() {
            // The builder's arguments, holding the response under M_MIGRATION_RESPONSE_ARG, are
            // what injectFragmentArguments_ reads back in onCreate.
            GkSenderInfoMigrationChoiceFragment_ fragment_ = new GkSenderInfoMigrationChoiceFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mMigrationResponse(GkSenderMigrationDto mMigrationResponse) {
            args.putSerializable(M_MIGRATION_RESPONSE_ARG, mMigrationResponse);
            return this;
        }

    }

}
