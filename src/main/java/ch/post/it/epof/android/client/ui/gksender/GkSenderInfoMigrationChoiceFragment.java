package ch.post.it.epof.android.client.ui.gksender;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderMigrationConflictDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderMigrationDto;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.ui.widget.DividerDecoration;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;

/**
 * Fragment of the gksender migration info choice.<br>
 * Display list of senders having migration compatibility issues, and allow
 * the user to make a choice.<br>
 * <br>
 *
 * @see GkSenderInfoMigrationChoiceFragment_
 */
public class GkSenderInfoMigrationChoiceFragment extends MvpBaseFragment<GkSenderInfoMigrationChoiceContract.Presenter>
    implements GkSenderInfoMigrationChoiceContract.View, GkSenderMigrationListAdapter.ItemListener,
    GkSenderInfoMigrationActivity.BackButtonListener
{
    /**
     * Received as a fragment argument. onCreate hands this same reference to the presenter, and
     * continuing forwards the presenter's current response.
     */
    protected GkSenderMigrationDto mMigrationResponse;

    GkSenderInfoMigrationChoicePresenter mPresenter;

    protected GkSenderMigrationListAdapter mGkSenderMigrationListAdapter;

    protected EmptyRecyclerView mRecyclerView;

    protected Button mAllChoiceBtn;

    MenuItem actionComplete;

    protected MenuItem mActionComplete;

    protected MenuItem mActionContinue;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // mPresenter and mMigrationResponse must already be set here;
        // GkSenderInfoMigrationChoiceFragment_ fills both before calling this onCreate. Restore
        // runs after init, so after recreation a saved response replaces the argument.
        getPresenter().initPresenter(this, mMigrationResponse);
        getPresenter().restorePresenterState(savedInstanceState);
    }

    @SuppressWarnings("unused")
    // Called by GkSenderInfoMigrationChoiceFragment_ once the views are bound
    protected void init()
    {
        // enable back button in system toolbar
        getMvpActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getMvpActivity().getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back_dark);

        // configure senders adapter
        mGkSenderMigrationListAdapter.init(getPresenter().getMigrationResponse().getConflicts(), this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerDecoration(getActivity()));
        mRecyclerView.setAdapter(mGkSenderMigrationListAdapter);
        // Item updates only redraw rows and never change the recycler's own size.
        mRecyclerView.setHasFixedSize(true);

        configureGUI();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Only continue is offered on this screen; the complete item stays hidden.
        mActionComplete.setVisible(false);
        mActionContinue.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home)
        {
            // The up arrow behaves like the system back button.
            getActivity().onBackPressed();
            return true;
        }
        // Continue opens the confirmation screen with the presenter's migration response.
        if (itemId == R.id.action_continue)
        {
            ((GkSenderInfoMigrationActivity) getActivity())
                    .pushFragment(GkSenderInfoMigrationChoiceConfirmFragment_.builder().mMigrationResponse(getPresenter().getMigrationResponse()).build());
            return true;
        }
        return false;
    }

    // Called by the click listener of the choice-all button
    public void clickOnAllChoiceBtn()
    {
        // set digital active in model
        for (GkSenderMigrationConflictDto migrationConflictDto : getPresenter().getMigrationResponse().getConflicts())
        {
            // Every conflict is marked digital. The list is then re-bound so every switch shows
            // the new value.
            migrationConflictDto.setDigitalActive(true);
        }
        // update recyclerview
        mGkSenderMigrationListAdapter.setMigrationConflictList(getPresenter().getMigrationResponse().getConflicts());
    }

    @Override
    public AppCompatActivity getMvpActivity()
    {
        return (AppCompatActivity) getActivity();
    }


    @Override
    public boolean fragmentCanPerformBack()
    {
        // Back is always allowed from this screen.
        return true;
    }

    /*
     * (non JavaDoc)
     * @see GkSenderMigrationListAdapter.ItemListener#onItemSwitchChangeStatus(BusinessSenderMigrationListHolder, boolean)
     */
    @Override
    public void onItemSwitchChangeStatus(GkSenderMigrationListAdapter.BusinessSenderMigrationListHolder holder, boolean newChoix)
    {
        //set digital active in model
        getPresenter().getMigrationResponse().getConflicts().get(holder.getAdapterPosition()).setDigitalActive(newChoix);
    }

    /*
     * (non JavaDoc)
     * @see GkSenderInfoMigrationChoiceContract.View#redrawSenderAtPosition(int)
     */
    @Override
    public void redrawSenderAtPosition(int senderPosition)
    {
        // Must run on the main thread. The subclass override posts it there when it is called from
        // another thread.
        mGkSenderMigrationListAdapter.notifyItemChanged(senderPosition);
    }

    // ---------- Private ----------
    @Override
    protected GkSenderInfoMigrationChoiceContract.Presenter getPresenter()
    {
        return mPresenter;
    }

    /*
     * Configure GUI
     */
    private void configureGUI()
    {
        // The button label is markup from the string resource, turned into styled text.
        mAllChoiceBtn.setText(StringUtils.getSpannedFromString(getString(R.string.gksender_migration_info_choice_all_button_text)));
    }
}
