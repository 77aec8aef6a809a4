/*
 * Shows the outcome of the gksender migration and lets the user finish or go on to the conflict
 * choices. The description text and the menu action depend on the response's status: NoConflict
 * shows Complete, Conflict shows Continue. Complete starts SendMigrationChoiceForGkSenderTask_ and
 * waits for its result through the event bus, which this fragment listens to only between onResume
 * and onPause; onEvent then finishes the activity. Continue pushes the choice fragment with the
 * same response.
 */
package ch.post.it.epof.android.client.ui.gksender;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderMigrationChoiceRequetDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderMigrationDto;
import ch.post.it.epof.android.client.tasks.gksender.SendMigrationChoiceForGkSenderTaskResult;
import ch.post.it.epof.android.client.tasks.gksender.SendMigrationChoiceForGkSenderTask_;
import ch.post.it.epof.android.client.ui.base.BaseFragment;
import ch.post.it.epof.android.client.ui.utils.StringUtils;

import java.util.ArrayList;

/**
 * Fragment of the gksender migration info result.<br>
 * <br>
 *
 * @see GkSenderInfoMigrationFragment_
 */
public class GkSenderInfoMigrationFragment extends BaseFragment
    implements GkSenderInfoMigrationActivity.BackButtonListener
{
    // ---------- Fields ----------
    protected GkSenderMigrationDto mMigrationResponse;

    // ---------- Views ----------
    protected
    TextView mMigrationDoneDescriptionTextView;

    protected MenuItem mActionComplete;

    protected MenuItem mActionContinue;

    @Override
    public void onResume()
    {
        super.onResume();

        // register on the event bus for long running tasks
        EpofApplication.getEventBus().register(this);
    }

    @Override
    public void onPause()
    {
        // unregister from event bus for long running tasks
        EpofApplication.getEventBus().unregister(this);

        super.onPause();
    }

    /**
     * Runs once the views are bound, since configureGUIWithCurrentStatus writes into the
     * description text view; the home button is turned off here to match fragmentCanPerformBack
     * returning false.
     */
    @SuppressWarnings("unused")
    // Called by GkSenderInfoMigrationFragment_ once the views are bound
    protected void init()
    {
        // disable the home button in toolbar
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setHomeButtonEnabled(false);

        configureGUIWithCurrentStatus();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        // mActionComplete and mActionContinue are looked up by the subclass before it calls this
        // method, so they are set when it runs.
        super.onCreateOptionsMenu(menu, menuInflater);

        // For example a Conflict response hides Complete and shows Continue; for these two
        // statuses the two items always end up in opposite states.
        switch (mMigrationResponse.getMigrationStatus())
        {
            case Conflict:
                mActionComplete.setVisible(false);
                mActionContinue.setVisible(true);
                break;
            case NoConflict:
                mActionContinue.setVisible(false);
                mActionComplete.setVisible(true);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        if (itemId == R.id.action_complete)
        {
            // The request carries an empty choice list; the outcome comes back asynchronously as a
            // SendMigrationChoiceForGkSenderTaskResult on the event bus.
            GkSenderMigrationChoiceRequetDto requestConfirmationDto = new GkSenderMigrationChoiceRequetDto(new ArrayList<>());
            SendMigrationChoiceForGkSenderTask_.getInstance_(getContext()).execute(requestConfirmationDto);
            return true;
        }
        // The response reaches the choice screen through its fragment arguments, and the user's
        // choices are then set on its conflicts there.
        if (itemId == R.id.action_continue)
        {
            ((GkSenderInfoMigrationActivity) getActivity())
                    .pushFragment(GkSenderInfoMigrationChoiceFragment_.builder().mMigrationResponse(mMigrationResponse).build());
            return true;
        }
        return false;
    }

    /**
     * Configure GUI with current business sender migration status
     */
    private void configureGUIWithCurrentStatus()
    {
        String description = null;
        switch (mMigrationResponse.getMigrationStatus())
        {
            case NoConflict:
                description = getString(R.string.gksender_migration_info_status_noconflict_description);
                break;
            case Conflict:
                description = getString(R.string.gksender_migration_info_status_conflict_description);
                break;
        }
        mMigrationDoneDescriptionTextView.setText(StringUtils.getSpannedFromString(description));
    }

    /*
     * (non JavaDoc)
     * @see GkSenderInfoMigrationActivity.BackButtonListener#fragmentCanPerformBack()
     */
    @Override
    public boolean fragmentCanPerformBack()
    {
        // Unlike the choice screen, which returns true.
        return false;
    }


    //------------------------------- Event Handlers -------------------------------

    // ================== Event Bus Handlers ==================

    public void onEvent(SendMigrationChoiceForGkSenderTaskResult senderResult)
    {
        // Success and failure both close the activity; only the result code, RESULT_OK or
        // RESULT_CANCELED, tells the caller which happened.
        if (senderResult.isSucceeded())
        {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
        else
        {
            // error
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }
    }
}
