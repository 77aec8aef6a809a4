/*
 * Confirmation screen for the sender migration choice: it shows a description, offers a continue
 * action, and sends the conflict resolution through its presenter. onCreate hands the view and
 * mMigrationResponse to the presenter, whose result comes back through manageMigrationResponse,
 * which closes the activity with RESULT_OK, or showErrorForException, which lets the user cancel
 * or retry. mPresenter, mMigrationResponse and the menu items are set by the subclass before they
 * are used here.
 */
package ch.post.it.epof.android.client.ui.gksender;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderMigrationDto;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;
import ch.post.it.epof.android.client.ui.utils.StringUtils;

/**
 * The fragment in which the user is able to confirm gk sender information conflict resolution choice.
 */
public class GkSenderInfoMigrationChoiceConfirmFragment extends
        MvpBaseFragment<GkSenderInfoMigrationChoiceConfirmContract.Presenter> implements
        GkSenderInfoMigrationChoiceConfirmContract.View, GkSenderInfoMigrationActivity.BackButtonListener {

    /**
     * Must be filled before onCreate runs, since onCreate passes it straight to the presenter.
     */
    protected GkSenderMigrationDto mMigrationResponse;

    protected MenuItem mActionComplete;

    protected MenuItem mActionContinue;

    protected TextView mMigrationConfirmationDescriptionTextView;

    /**
     * Must be assigned before onCreate, because getPresenter returns it unchanged and onCreate
     * calls methods on it.
     */
    GkSenderInfoMigrationChoiceConfirmPresenter mPresenter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPresenter().initPresenter(this, mMigrationResponse);
        getPresenter().restorePresenterState(savedInstanceState);
    }

    @Override
    public AppCompatActivity getMvpActivity() {
        return (AppCompatActivity) getActivity();
    }

    /**
     * Needs a support action bar on the host activity and a bound description text view; a null
     * for either throws NullPointerException.
     */
    protected void init() {
        getMvpActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getMvpActivity().getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back_dark);

        configureGUIWithCurrentStatus();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // mActionContinue and mActionComplete must already be looked up in the inflated menu, or
        // these calls throw NullPointerException.
        mActionContinue.setVisible(true);
        mActionComplete.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem pItem) {
        // Returns false only for items this fragment does not handle, so other handlers can still
        // process them.
        boolean result_ = true;

        switch (pItem.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            case R.id.action_continue:
                sendResolutionConflictToServer();
                break;
            default:
                // Nothing to do.
                result_ = false;
                break;
        }

        return result_;
    }

    @Override
    protected GkSenderInfoMigrationChoiceConfirmContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void manageMigrationResponse(final GkSenderMigrationDto pMigrationResponse) {
        // The DTO passed in is not read; success alone closes the activity with RESULT_OK.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void showErrorForException(final Exception pException) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.alert_error_title));
        builder.setMessage(getString(R.string.gksender_migration_info_error_msg));
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel closes the activity with RESULT_CANCELED.
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        });
        builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // retry
                sendResolutionConflictToServer();
            }
        });
        builder.show();
    }


    @Override
    public boolean fragmentCanPerformBack() {
        // Back navigation is always allowed from this screen.
        return true;
    }

    private void configureGUIWithCurrentStatus() {
        mMigrationConfirmationDescriptionTextView.setText(StringUtils.getSpannedFromString(getString(R.string.gksender_migration_info_confirmation_description)));
    }

    private void sendResolutionConflictToServer() {
        getPresenter().sendSenderMigrationChoice();
    }
}
