/*
 * Collects an e-pay ID, sends a registration request through a loader, and polls until the backend
 * reports completion. The result data then goes to the presenter, or an error dialog is shown.
 * afterViews fills the header and starts the additional-data task. That task's Result arrives
 * through the event bus in onEvent, which shows either the logo or the name and enables continue.
 * currentRequestedEPayId marks a pending registration: addRegistration sets it, onResume
 * reattaches the loader while it is non-null, and applyResult clears it so each result is applied
 * once. The event bus subscription lasts from onResume to onPause.
 */
package ch.post.it.epof.android.client.ui.addaccount;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.MdpRegistration;
import ch.post.it.epof.android.client.loaders.AbstractAsyncTaskLoader;
import ch.post.it.epof.android.client.rest.dto.FinancialInstituteAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.MdqRegistrationRequestDto;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService_;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.FinancialIstituteAdditionalDataTask;
import ch.post.it.epof.android.client.tasks.FinancialIstituteAdditionalDataTask_;
import ch.post.it.epof.android.client.ui.base.MessageFragmentDialog;
import ch.post.it.epof.android.client.ui.base.MessageFragmentDialog_;
import ch.post.it.epof.android.client.ui.utils.BitmapHelper;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.androidannotations.api.BackgroundExecutor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MigrosEpayIdInsertFragment extends EPayAccountAddBaseSubFragment
        implements LoaderManager.LoaderCallbacks<AsyncTaskResult<MdpRegistration>> {

    private static final Logger LOGGER = LoggerFactory.getLogger(MigrosEpayIdInsertFragment.class);

    /**
     * The single loader id used by initLoader, restartLoader and destroyLoader, so all three
     * address the same registration loader.
     */
    public static final int MDP_REGISTRATION_LOADER_ID = 0;
    /**
     * Milliseconds the poll loop in computeResult sleeps between status requests; with 4000, three
     * incomplete answers cost about 12 seconds of waiting.
     */
    public static final int BIND_POLL_PERIOD = 4000;
    /**
     * Bundle key under which the ID travels to onCreateLoader, which reads it back with the same
     * key.
     */
    public static final String E_PAY_ID = "ePayId";

    protected TextView mFinancialInstituteNameTextView;
    protected ImageView mFinancialInstituteLogoImageView;
    protected LinearLayout mFinancialInstituteHeader;
    EditText mMigrosEpayId;

    /**
     * Non-null only while a registration is pending; applyResult ignores results that arrive while
     * it is null.
     */
    String currentRequestedEPayId = null;

    @Override
    public void onResume() {
        super.onResume();
        EpofApplication.getEventBus().register(this);

        if (currentRequestedEPayId != null) {
            // if the fragment should be in the request registration state start waiting for the loader.
            // This handles the case when user turns the device when the bind request is pending and the fragment is recreated
            Bundle arguments = new Bundle();
            // initLoader reuses a loader that already exists under this id, so these arguments
            // only matter if a new loader has to be created.
            arguments.putString(E_PAY_ID, mMigrosEpayId.getText().toString());
            getLoaderManager().initLoader(MDP_REGISTRATION_LOADER_ID, arguments, this);
        }
    }

    @Override
    public void onPause() {
        // Unregistering here stops onEvent from being delivered while the fragment is paused.
        EpofApplication.getEventBus().unregister(this);
        super.onPause();
    }

    protected void afterViews() {
        // When the presenter reports an existing contract, the user can only acknowledge a
        // non-cancelable dialog, which cancels and finishes the activity; the rest of afterViews
        // still runs behind it.
        if (mPresenter.isPresentMbpContract()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.choose_epay_migros_title);
            builder.setMessage(R.string.mdp_epayAccount_cannotBeAdded_msg)
                    .setCancelable(false)
                    .setPositiveButton(R.string.okay,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    EpofLog.d(LOGGER, "Cancel operation and remove all file...");
                                    getActivity().setResult(Activity.RESULT_CANCELED);
                                    getActivity().finish();
                                }
                            });
            AlertDialog quitOperationDialog = builder.create();
            quitOperationDialog.show();
        }

        // The plain name is set first, as the fallback for when no logo can be shown.
        mFinancialInstituteNameTextView.setText(mPresenter.getFinancialInstitute().getName());

        // The outcome is not returned here; it comes back as an event handled by onEvent.
        FinancialIstituteAdditionalDataTask_.getInstance_(getActivity()).execute(8401);

        // Schedules the name to become visible as a fallback in case the additional data is slow;
        // onEvent cancels this once data arrives.
        watchDogIconBackAdditionalData();
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.choose_epay_migros_title);
    }

    void watchDogIconBackAdditionalData() {
        showFinancialInstituteNameText();
    }

    void showFinancialInstituteNameText() {
        mFinancialInstituteNameTextView.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("unused")
    public void onEvent(FinancialIstituteAdditionalDataTask.Result result) {

        final FinancialInstituteAdditionalDataDto financialInstituteAdditionalDataDto = result.getResult();

        // Only a successful result that carries data changes the header; anything else falls
        // through to the name fallback below.
        if (result.isSucceeded() && financialInstituteAdditionalDataDto != null) {
            // The logo is used only when the string is non-empty and the mobile flag is exactly
            // TRUE; a null flag counts as false.
            if (financialInstituteAdditionalDataDto.getLogoBase64() != null
                    && financialInstituteAdditionalDataDto.getLogoBase64().length() > 0
                    && Boolean.TRUE.equals(financialInstituteAdditionalDataDto.getLogoAvailableForMobile())) {

                mFinancialInstituteLogoImageView.setVisibility(View.VISIBLE);
                // otherwise it will display cached institute name before the logo.
                mFinancialInstituteNameTextView.setVisibility(View.GONE);

                setupLogoAndBackground(BitmapHelper.stringToBitMap(financialInstituteAdditionalDataDto.getLogoBase64()), financialInstituteAdditionalDataDto.getBackgroundColor(),
                        financialInstituteAdditionalDataDto.getFinancialInstituteUrl());
            } else if (financialInstituteAdditionalDataDto.getBackgroundColor() != null) {
                mFinancialInstituteHeader
                        .setBackgroundColor(Color.parseColor(financialInstituteAdditionalDataDto.getBackgroundColor()));
            }
        }

        // Whenever the logo is not visible (failure, missing data or no logo), the name is shown
        // and made clickable; the click does nothing if no data arrived.
        if (mFinancialInstituteLogoImageView.getVisibility() != View.VISIBLE) {
            mFinancialInstituteNameTextView.setVisibility(View.VISIBLE);
            mFinancialInstituteNameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (financialInstituteAdditionalDataDto != null) {
                        openUrlBrowser(financialInstituteAdditionalDataDto.getFinancialInstituteUrl());
                    }
                }
            });
        }
        // Continue is enabled whatever the outcome, and the pending fallback task is cancelled so
        // it cannot re-show the name over the logo.
        enableContinue(true);
        BackgroundExecutor.cancelAll("WATCH_DOG_ADDITIONAL_DATA_NAME", false);
    }

    /**
     * backgroundColor, if not null, must be in a form Color.parseColor accepts, such as "#RRGGBB".
     */
    public void setupLogoAndBackground(Bitmap logoBitmap, String backgroundColor, final String financialInstituteUrl) {
        if (backgroundColor != null) {
            // Color.parseColor throws on a string it cannot parse, so a malformed color stops the
            // method before the logo is set.
            mFinancialInstituteHeader.setBackgroundColor(Color.parseColor(backgroundColor));
        }

        // The logo is scaled against the current display metrics before it is shown.
        mFinancialInstituteLogoImageView.setImageBitmap(BitmapHelper.getScaledLogoBitmap(logoBitmap,
                getResources().getDisplayMetrics()));

        mFinancialInstituteLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrlBrowser(financialInstituteUrl);
            }
        });
    }

    protected void handleContinueAction() {
        addRegistration(mMigrosEpayId.getText().toString());
    }

    /**
     * The progress dialog is tagged with the dialog class's simple name so applyResult can find
     * and dismiss it with the same tag.
     */
    private void addRegistration(String ePayId) {
        BindEPayIdProgressFragmentDialog_.builder()
                .build().show(getFragmentManager(), BindEPayIdProgressFragmentDialog.class.getSimpleName());

        currentRequestedEPayId = ePayId;

        Bundle arguments = new Bundle();
        arguments.putString(E_PAY_ID, ePayId);
        // restartLoader drops any earlier loader under this id and starts a fresh one with the new
        // ID.
        getLoaderManager().restartLoader(MDP_REGISTRATION_LOADER_ID, arguments, this);
    }

    @Override
    public Loader<AsyncTaskResult<MdpRegistration>> onCreateLoader(int id, final Bundle args) {
        // Posts the registration, then, if the response carries data with a transaction id,
        // re-reads the status by that id every BIND_POLL_PERIOD until it is no longer reported
        // incomplete. A cancel flag checked after each sleep ends the loop early with null.
        return new AbstractAsyncTaskLoader<MdpRegistration>(getActivity()) {

            // The loader will remember the exception that occurred, if any
            @Override
            public MdpRegistration computeResult() throws Exception {
                final PaymentRestService paymentRestService = PaymentRestService_.getInstance_(getActivity());

                // Reset first so that a cancel left over from an earlier run does not end this
                // one.
                backgroundLoadingCancelled = false;
                MdpRegistration mdpRegistration = paymentRestService.addMdpRegistration(new MdqRegistrationRequestDto(args.getString(E_PAY_ID)));

                if (mdpRegistration.getData() != null) {
                    final String transactionId = mdpRegistration.getData().getTransactionId();

                    if (transactionId != null) {
                        // Polling continues only while isCompleted is Boolean FALSE; a null value
                        // ends the loop as well as TRUE does.
                        while (mdpRegistration.isCompleted() != null && !mdpRegistration.isCompleted()) {
                            Thread.sleep(BIND_POLL_PERIOD);
                            if (backgroundLoadingCancelled) {
                                return null;
                            }
                            mdpRegistration = paymentRestService.getMdpRegistration(transactionId);
                        }
                    }
                }

                // The last response is returned even when it is still incomplete, such as when
                // isCompleted was null or no data or transaction id came back.
                return mdpRegistration;
            }

        };
    }

    @Override
    public void onLoadFinished(Loader<AsyncTaskResult<MdpRegistration>> loader, AsyncTaskResult<MdpRegistration> mdpRegistrationAsyncTaskResult) {
        applyResult(mdpRegistrationAsyncTaskResult);
    }

    /**
     * Nothing is held from the loader's data, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<AsyncTaskResult<MdpRegistration>> loader) {

    }

    void applyResult(AsyncTaskResult<MdpRegistration> mdpRegistrationAsyncTaskResult) {
        //don't display result if fragment is destroyed. We cannot exclude this case in case 
        //we don't use retained loader.
        if (currentRequestedEPayId == null) {
            return;
        }

        // Cleared before anything else so that a second delivery of the same result, such as after
        // a reattach in onResume, is ignored.
        currentRequestedEPayId = null;

        // Destroying the loader keeps its cached result from being delivered again to a later
        // initLoader.
        getLoaderManager().destroyLoader(MDP_REGISTRATION_LOADER_ID);

        DialogFragment progressFragmentDialog = (DialogFragment) getFragmentManager().findFragmentByTag(
                BindEPayIdProgressFragmentDialog.class.getSimpleName());
        if (progressFragmentDialog != null) {
            progressFragmentDialog.dismiss();
        }

        final boolean errorDialog = !mdpRegistrationAsyncTaskResult.isSucceeded();

        if (!errorDialog) {
            final MdpRegistration mdpRegistration = mdpRegistrationAsyncTaskResult.getResult();

            // Success requires data with both an IBAN and an alias; otherwise the code falls
            // through to the error dialog as though the call had failed.
            if (mdpRegistration.getData() == null || mdpRegistration.getData().getIban() == null || mdpRegistration.getData().getAlias() == null) {
                // we call backend for status also after it sends a message for status change it should not happen
            } else {
                mPresenter.setMdpRegistrationData(mdpRegistration.getData());
                return;
            }
        }
        // show dialog if failed
        Exception e = mdpRegistrationAsyncTaskResult.getException();
        // The generic service-unavailable text is used when the call succeeded without usable
        // data, or when the failure has no exception or no localized message; otherwise the
        // exception's own message is shown.
        if (!errorDialog || !(e != null && e.getLocalizedMessage() != null)) {
            final String errorMessage = getString(R.string.error_service_unavailable);
            MessageFragmentDialog_.builder()
                    .dialogTitle(getString(R.string.bind_e_pay_id_error_backend_title))
                    .dialogContent(errorMessage)
                    .positiveButton(R.string.ok)
                    .build()
                    .show(getFragmentManager(), MessageFragmentDialog.class.getSimpleName());
        } else {
            final String errorMessage = e.getLocalizedMessage();
            MessageFragmentDialog_.builder()
                    .dialogTitle(getString(R.string.bind_e_pay_id_error_backend_title))
                    .dialogContent(errorMessage)
                    .positiveButton(R.string.ok)
                    .build()
                    .show(getFragmentManager(), MessageFragmentDialog.class.getSimpleName());
        }
    }
}
