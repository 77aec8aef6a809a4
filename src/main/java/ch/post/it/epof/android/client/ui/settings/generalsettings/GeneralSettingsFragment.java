/*
 * Fragment for general settings that binds two preference checkboxes, a reset action, a cache
 * action and an account-deletion entry to its presenter. An app-wide termination date decides the
 * deletion path. With a date set, deletion opens the pending screen and an info icon is shown.
 * Without one, the termination screen starts for a result, and a RESULT_OK reply carries the new
 * date on to the pending screen.
 */
package ch.post.it.epof.android.client.ui.settings.generalsettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.ui.base.AlertActionsHandler;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;

public class GeneralSettingsFragment extends MvpBaseFragment<GeneralSettingsContract.Presenter>
        implements GeneralSettingsContract.View {

    /**
     * Links the startForResult call in startAccountDeletion to the check in onActivityResult.
     */
    private static final int ACCOUNT_TERMINATION_COMPLETED_REQUEST_CODE = 281;

    /**
     * Assigned by GeneralSettingsFragment_ before this class's onCreate runs.
     */
    protected GeneralSettingsPresenter mPresenter;
    protected CheckBox preferenceCostWarning;
    protected CheckBox preferenceConfirmDelete;
    protected ImageView accountTerminationInfoIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets its view before any saved state is restored into it.
        getPresenter().initPresenter(this);

        // Read Presenter instance state.
        if (savedInstanceState != null) {
            getPresenter().restorePresenterState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getPresenter().savePresenterState(outState);
    }

    /**
     * Called once the views are bound; the checkboxes and icon must be non-null here, and their
     * checked states come from the presenter.
     */
    public void onCreateSimpleView() {
        setHasOptionsMenu(false);
        showAccountTerminationIcon();
        preferenceCostWarning.setChecked(getPresenter().getShowWarningDialog());
        preferenceConfirmDelete.setChecked(getPresenter().getConfirmBeforeDelete());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checked on every resume, since the date may have been set on a screen opened from
        // here.
        showAccountTerminationIcon();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ACCOUNT_TERMINATION_COMPLETED_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The date comes from the extra AccountTerminationPresenter puts in its RESULT_OK
            // intent; data is read directly, so such a reply must carry an Intent.
            AccountTerminationPendentActivity_.intent(getMvpActivity()).mAccountTerminationDate(data.getStringExtra(AccountTerminationPresenter.ACCOUNT_TERMINATION_DATE)).start();
        }
    }

    @Override
    public AppCompatActivity getMvpActivity() {
        return (AppCompatActivity) getActivity();
    }

    @Override
    protected GeneralSettingsContract.Presenter getPresenter() {
        return mPresenter;
    }

    /**
     * Uses GONE rather than INVISIBLE, so the icon takes no space when there is no date.
     */
    protected void showAccountTerminationIcon() {
        if (EpofApplication.getAccountTerminationDate() != null) {
            accountTerminationInfoIcon.setVisibility(android.view.View.VISIBLE);
        } else {
            accountTerminationInfoIcon.setVisibility(android.view.View.GONE);
        }
    }

    protected void resetMessage() {
        // Messages are cleared only when the user confirms the alert.
        showCancellableAlert(getString(R.string.reset_system_message),
                getString(R.string.action_reset_system_message_confirmation), new AlertActionsHandler() {
                    @Override
                    public void execute() {
                        getPresenter().clearReadInitMessages();
                    }
                }, null);
    }

    protected void clearCache() {
        getPresenter().clearCache();
    }

    protected void preferenceCostWarningPressed() {
        // By the time the click listener runs, the checkbox has already toggled, so the new state
        // is what gets saved.
        getPresenter().setShowWarningDialog(preferenceCostWarning.isChecked());
    }

    protected void preferenceConfirmDeletePressed() {
        getPresenter().setConfirmBeforeDelete(preferenceConfirmDelete.isChecked());
    }

    protected void startAccountDeletion() {
        if (EpofApplication.getAccountTerminationDate() != null){
            AccountTerminationPendentActivity_.intent(this).mAccountTerminationDate(EpofApplication.getAccountTerminationDate()).start();
        } else {
            // Started through this fragment so the result returns to onActivityResult here.
            AccountTerminationActivity_.intent(this).startForResult(ACCOUNT_TERMINATION_COMPLETED_REQUEST_CODE);
        }
    }
}
