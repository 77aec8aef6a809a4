/*
 * Drives the account-termination screen by starting background tasks and turning each task's
 * result event into view updates. The tasks load termination information, fetch two terms links
 * and submit the termination. Every start method follows one scheme under the instance lock. A
 * mock task, if set, runs instead. Otherwise a missing task is created and run, a task that
 * reports it can be restarted is cancelled and replaced, and a task that cannot be restarted is
 * left alone, so the call does nothing. confirmAccountTermination keeps the chosen date in a field
 * for the success handler, which returns it to the calling activity and stores it app-wide.
 */
package ch.post.it.epof.android.client.ui.settings.generalsettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofLanguages;
import ch.post.it.epof.android.client.rest.dto.TerminationDto;
import ch.post.it.epof.android.client.tasks.BaseTaskInterface;
import ch.post.it.epof.android.client.tasks.GetAccountTerminationInformationTask;
import ch.post.it.epof.android.client.tasks.GetAccountTerminationInformationTask_;
import ch.post.it.epof.android.client.tasks.GetAccountTerminationTask;
import ch.post.it.epof.android.client.tasks.GetAccountTerminationTask_;
import ch.post.it.epof.android.client.tasks.result.AGBLinksTaskResult;
import ch.post.it.epof.android.client.tasks.result.GetAccountTerminationInformationTaskResult;
import ch.post.it.epof.android.client.tasks.result.GetAccountTerminationTaskResult;
import ch.post.it.epof.android.client.tasks.termsandconditions.AGBLinksTask;
import ch.post.it.epof.android.client.tasks.termsandconditions.AGBLinksTask_;
import ch.post.it.epof.android.client.ui.base.AlertActionsHandler;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountTerminationPresenter
        extends MvpBasePresenter<AccountTerminationContract.View>
        implements AccountTerminationContract.Presenter {

    /**
     * Extra key under which the success handler puts the termination date; GeneralSettingsFragment
     * reads it back in onActivityResult.
     */
    public static final String ACCOUNT_TERMINATION_DATE = "ACCOUNT_TERMINATION_DATE";

    private static final Logger LOGGER = LoggerFactory.getLogger(AccountTerminationPresenter.class);

    /**
     * Keys sent to AGBLinksTask; onEvent compares the result key to the SwissPostBox one, ignoring
     * case, to pick which text to show.
     */
    public static final String AGB_SWISSPOSTBOX_LINK = "SwissPostBoxAgbLink";
    public static final String AGB_EPOSTOFFICE_LINK = "EPostOfficeAgbLink";

    /**
     * Used only to resolve alert strings in the failure handlers; AccountTerminationPresenter_
     * sets it, and it must be set before a failure alert is built.
     */
    Context mContext;

    /**
     * One task per link, so fetching one link never cancels the other.
     */
    protected AGBLinksTask mSwissPostBoxAgbLinksTask;
    protected AGBLinksTask mEPostOfficeAgbLinksTask;

    protected GetAccountTerminationInformationTask mGetAccountTerminationInformationTask;
    protected GetAccountTerminationTask mGetAccountTerminationTask;
    /**
     * Date from the latest real confirmAccountTermination start, read by the success handler.
     */
    protected String terminationDate;
    /**
     * Test hooks: when non-null, the matching start method runs these instead of creating real
     * tasks and leaves the real task fields untouched.
     */
    protected BaseTaskInterface<Void, Void, GetAccountTerminationInformationTaskResult> mMockedGetAccountDeletionTerminationInformationTask = null;
    protected BaseTaskInterface<TerminationDto, Void, GetAccountTerminationTaskResult> mMockedGetAccountDeletionTerminationTask = null;

    @Override
    public void initPresenter(AccountTerminationContract.View view) {
        super.initPresenter(view);
    }

    @Override
    public synchronized void getAccountTerminationInformation() {
        if (mMockedGetAccountDeletionTerminationInformationTask != null) {
            mMockedGetAccountDeletionTerminationInformationTask.execute();
        } else if (mGetAccountTerminationInformationTask == null) {
            (mGetAccountTerminationInformationTask = GetAccountTerminationInformationTask_.getInstance_(getView().getMvpActivity()))
                    .execute();
        } else if (mGetAccountTerminationInformationTask.canBeRestarted()) {
            // The old task is cancelled before its field is overwritten; the new task is created
            // from the current view's activity.
            mGetAccountTerminationInformationTask.cancel(false);
            (mGetAccountTerminationInformationTask = GetAccountTerminationInformationTask_.getInstance_(getView().getMvpActivity()))
                    .execute();
        }
    }

    @Override
    public synchronized void getSwissPostBoxAgbUrl() {
        // Sends the SwissPostBox key and the upper-cased app language, so a language code de goes
        // out as DE.
        if (mSwissPostBoxAgbLinksTask == null) {
            (mSwissPostBoxAgbLinksTask = AGBLinksTask_.getInstance_(getView().getMvpActivity()))
                    .execute(AGB_SWISSPOSTBOX_LINK, EpofLanguages.getLanguage().toUpperCase());
        } else if (mSwissPostBoxAgbLinksTask.canBeRestarted()) {
            mSwissPostBoxAgbLinksTask.cancel(false);
            (mSwissPostBoxAgbLinksTask = AGBLinksTask_.getInstance_(getView().getMvpActivity()))
                    .execute(AGB_SWISSPOSTBOX_LINK, EpofLanguages.getLanguage().toUpperCase());
        }
    }

    @Override
    public synchronized void getEPostOfficeAgbUrl() {
        if (mEPostOfficeAgbLinksTask == null) {
            (mEPostOfficeAgbLinksTask = AGBLinksTask_.getInstance_(getView().getMvpActivity()))
                    .execute(AGB_EPOSTOFFICE_LINK, EpofLanguages.getLanguage().toUpperCase());
        } else if (mEPostOfficeAgbLinksTask.canBeRestarted()) {
            mEPostOfficeAgbLinksTask.cancel(false);
            (mEPostOfficeAgbLinksTask = AGBLinksTask_.getInstance_(getView().getMvpActivity()))
                    .execute(AGB_EPOSTOFFICE_LINK, EpofLanguages.getLanguage().toUpperCase());
        }
    }

    /**
     * terminationDate is stored when the task is created or restarted, and a mock run stores
     * none. The stored value is what the success handler passes on.
     */
    @Override
    public synchronized void confirmAccountTermination(TerminationDto terminationDto,
                                                       String terminationDate) {
        // A mock run leaves terminationDate unchanged, so the success handler then reports
        // whatever date an earlier real start stored, or null.
        if (mMockedGetAccountDeletionTerminationTask != null) {
            mMockedGetAccountDeletionTerminationTask.execute(terminationDto);
        } else if (mGetAccountTerminationTask == null) {

            this.terminationDate = terminationDate;
            (mGetAccountTerminationTask = GetAccountTerminationTask_.getInstance_(getView().getMvpActivity()))
                    .execute(terminationDto);
        } else if (mGetAccountTerminationTask.canBeRestarted()) {
            mGetAccountTerminationTask.cancel(false);
            this.terminationDate = terminationDate;
            (mGetAccountTerminationTask = GetAccountTerminationTask_.getInstance_(getView().getMvpActivity()))
                    .execute(terminationDto);
        }
    }

    /**
     * Routes a terms link result by key: a key equal to the SwissPostBox one, ignoring case,
     * updates the SwissPostBox text, and any other key updates the EPostOffice text.
     */
    public void onEvent(AGBLinksTaskResult event) {
        // A successful result with an empty link is handled like a failure.
        if (event.isSucceeded() && !event.getResult().getAgbLink().isEmpty()) {
            if (event.getResult().getKey().equalsIgnoreCase(AGB_SWISSPOSTBOX_LINK)) {
                getView().showViewAccountDeletionForSwissPostBoxText(event.getResult()
                        .getAgbLink());
            } else {
                getView().showViewAccountDeletionForEPostOfficeText(event.getResult().getAgbLink());
            }
        } else {
            // On failure the view gets null for that text; the key is still read from the result,
            // so a failed event must carry its result and key.
            if (event.getResult().getKey().equalsIgnoreCase(AGB_SWISSPOSTBOX_LINK)) {
                getView().showViewAccountDeletionForSwissPostBoxText(null);
            } else {
                getView().showViewAccountDeletionForEPostOfficeText(null);
            }
        }
    }

    /**
     * Shows the loaded information on success; on failure shows an alert whose action finishes the
     * activity, so the user leaves the screen once the alert is acted on.
     */
    public void onEvent(GetAccountTerminationInformationTaskResult event) {
        if (event.isSucceeded()) {
            getView().showTerminationInformation(event.getResult());
        } else {
            getView().showAlert(mContext.getString(R.string.info_failure), mContext.getString(R.string.account_deletion_load_data_error_msg_text), new AlertActionsHandler() {
                @Override
                public void execute() {
                    getView().getMvpActivity().finish();
                }
            });
        }
    }

    /**
     * On success returns RESULT_OK with the date to the activity that started this screen and
     * closes it; on failure shows an error alert whose action closes the screen without setting a
     * result here.
     */
    public void onEvent(GetAccountTerminationTaskResult event) {
        if (event.isSucceeded()) {
            Intent intent = new Intent();
            intent.putExtra(ACCOUNT_TERMINATION_DATE, terminationDate);
            // Also stored app-wide, since GeneralSettingsFragment checks this date to show its
            // icon and to open the pending screen directly.
            EpofApplication.setAccountTerminationDate(terminationDate);

            getView().getMvpActivity().setResult(Activity.RESULT_OK, intent);
            getView().getMvpActivity().finish();
        } else {
            getView().showAlert(mContext.getString(R.string.info_failure), mContext.getString(R.string.account_deletion_error_msg_text), new AlertActionsHandler() {
                @Override
                public void execute() {
                    getView().getMvpActivity().finish();
                }
            });
        }
    }

    /**
     * Pass null to return to the real task path.
     */
    public void setMockedGetAccountDeletionTerminationInformationTask(BaseTaskInterface<Void, Void, GetAccountTerminationInformationTaskResult> mMockedGetAccountDeletionTerminationInformationTask) {
        this.mMockedGetAccountDeletionTerminationInformationTask = mMockedGetAccountDeletionTerminationInformationTask;
    }

    public void setMockedGetAccountDeletionTerminationTask(BaseTaskInterface<TerminationDto, Void, GetAccountTerminationTaskResult> mMockedGetAccountDeletionTerminationTask) {
        this.mMockedGetAccountDeletionTerminationTask = mMockedGetAccountDeletionTerminationTask;
    }

}
