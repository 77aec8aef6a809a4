/*
 * Fragment that runs one MDP payment and swaps its content layout for each payment step.
 * afterViews starts the institute-data task for mClearingNumber and shows the name text. onEvent
 * receives the task's Result, fills the institute header, then creates a PaymentProcessPresenter
 * and calls payMdp. The presenter reports back through onSwitchStepType, onRestartLoader,
 * onDestroyLoader and onAbortMDP; each step change stores dialogType, adjusts the toolbar and
 * inflates the matching view. The confirm item and the home action finish the activity with one of
 * the three result codes below.
 */
package ch.post.it.epof.android.client.ui.payments.mdp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.MdpPaymentProcessStepType;
import ch.post.it.epof.android.client.process.agreement.AgreementManager;
import ch.post.it.epof.android.client.rest.dto.FinancialInstituteAdditionalDataDto;
import ch.post.it.epof.android.client.tasks.FinancialIstituteAdditionalDataTask;
import ch.post.it.epof.android.client.tasks.FinancialIstituteAdditionalDataTask_;
import ch.post.it.epof.android.client.ui.base.BaseFragment;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;
import ch.post.it.epof.android.client.ui.payments.PaymentProcessPresenter;
import ch.post.it.epof.android.client.ui.utils.BitmapHelper;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Container for the layout selected according to the MDP payment step type
 * 
 */
public class MdpPaymentProcessContainerFragment extends BaseFragment implements PaymentProcessPresenter.PaymentProcessLister {

    /**
     * Result codes passed to setResult; MDP_PAYMENT_ERROR serves both the error step and the
     * rejected step.
     */
    public static final int MDP_PAYMENT_SUCCESS = 100;
    public static final int MDP_PAYMENT_ERROR = 200;
    public static final int MDP_PAYMENT_CANCELLED = 300;

    /**
     * Holds one step view at a time, because changeLayoutWithType empties it before adding.
     */
    protected LinearLayout mMdpFragmentContainer;

    Long mCurrentMdpPaymentId;

    Integer mClearingNumber;

    /**
     * Null until the first institute-data result arrives in onEvent, which is why onResume and
     * onPause check it.
     */
    private PaymentProcessPresenter mPaymentPresenter;

    protected TextView mFinancialInstituteNameTextView;

    protected ImageView mFinancialInstituteLogoImageView;

    protected LinearLayout mFinancialInstituteHeader;

    AgreementManager mAgreementManager;

    /**
     * Current step; null until the presenter's first onSwitchStepType call.
     */
    private MdpPaymentProcessStepType dialogType;

    protected MenuItem action_confirm;

    protected void afterViews() {
        // Retrieve Additional Data
        FinancialIstituteAdditionalDataTask_.getInstance_(getActivity()).execute(mClearingNumber.intValue());
        // Sets the name before any data arrives, so the header has a label even if no logo comes
        // back.
        this.mFinancialInstituteNameTextView.setText(getString(R.string.choose_epay_migros_bank_name));
        watchDogIconBackAdditionalData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPaymentPresenter!= null) {
            mPaymentPresenter.onResume(getActivity());
        }
        // onEvent is delivered only while this fragment is registered, which means between here
        // and onPause.
        EpofApplication.getEventBus().register(this);
    }

    @Override
    public void onPause() {
        if (mPaymentPresenter!= null) {
            mPaymentPresenter.onPause();
        }
        EpofApplication.getEventBus().unregister(this);
        super.onPause();
    }

    public void onEvent(FinancialIstituteAdditionalDataTask.Result result) {

        final FinancialInstituteAdditionalDataDto financialInstituteAdditionalDataDto = result.getResult();

        // The logo branch needs a non-empty base64 string and a logoAvailableForMobile flag
        // exactly TRUE, so a null flag counts as false; otherwise only a non-null background
        // colour is applied.
        if (result.isSucceeded() && (financialInstituteAdditionalDataDto!= null)) {
            if ((financialInstituteAdditionalDataDto.getLogoBase64() != null) && (financialInstituteAdditionalDataDto.getLogoBase64().length() > 0) && (Boolean.TRUE.equals(financialInstituteAdditionalDataDto.getLogoAvailableForMobile()))) {
                this.mFinancialInstituteLogoImageView.setVisibility(View.VISIBLE);
                this.mFinancialInstituteNameTextView.setVisibility(View.GONE);
                setupLogoAndBackground(BitmapHelper.stringToBitMap(financialInstituteAdditionalDataDto.getLogoBase64()), financialInstituteAdditionalDataDto.getBackgroundColor(),
                financialInstituteAdditionalDataDto.getFinancialInstituteUrl());
            } else if (financialInstituteAdditionalDataDto.getBackgroundColor()!= null) {
                this.mFinancialInstituteHeader.setBackgroundColor(Color.parseColor(financialInstituteAdditionalDataDto.getBackgroundColor()));
            }
        }
        // When no logo is shown, whether because the task failed, the dto was null or the logo was
        // unusable, the name text is shown and links to the institute URL; its click does nothing
        // if the dto was null.
        if (mFinancialInstituteLogoImageView.getVisibility() != View.VISIBLE) {
            this.mFinancialInstituteNameTextView.setVisibility(View.VISIBLE);
            this.mFinancialInstituteNameTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (financialInstituteAdditionalDataDto != null) {
                        openUrlBrowser(financialInstituteAdditionalDataDto.getFinancialInstituteUrl());
                    }
                }
            });
        }

        // Cancels queued background tasks with this id without interrupting one that is already
        // running.
        BackgroundExecutor.cancelAll("WATCH_DOG_ADDITIONAL_DATA_NAME", false);

        // A new presenter is made for each result, after the header is set up, and payMdp starts
        // the payment with this fragment as its listener.
        mPaymentPresenter = new PaymentProcessPresenter(mCurrentMdpPaymentId, getActivity(), mAgreementManager);
        mPaymentPresenter.addActivityListener(this);
        mPaymentPresenter.payMdp();
    }

    void showFinancialInstituteNameText() {
        this.mFinancialInstituteNameTextView.setVisibility(View.VISIBLE);
    }

    // Falls back to showing the institute name when the additional data does not arrive
    void watchDogIconBackAdditionalData() {
        showFinancialInstituteNameText();
    }

    /**
     * When you click on the back icon in toolbar.
     */
    protected void homeClicked() {

        // dialogType stays null until onSwitchStepType runs, and then no loader is destroyed.
        // Only the waiting and goto-main-app steps have a loader to destroy.
        if (this.dialogType != null) switch (this.dialogType) {
            // Only the waiting and go-to-main-app steps have a loader to destroy; other steps fall
            // through to the default case.
            case MDP_PAYMENT_WAITING:
                // cancel loader 1
                onDestroyLoader(mPaymentPresenter.getLoaderPayMdpId());
                break;
            case MDP_PAYMENT_GOTO_MAIN_APP:
                // cancel loader 2
                onDestroyLoader(mPaymentPresenter.getLoaderPollMdpId());
                break;
            default:

                break;
        }

        Intent returnIntent = new Intent();
        // The result intent carries no extras, so only the code tells the caller the payment was
        // cancelled.
        getActivity().setResult(MDP_PAYMENT_CANCELLED, returnIntent);
        getActivity().finish();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int iId = item.getItemId();

        // Success returns MDP_PAYMENT_SUCCESS, while error and rejected both clear the
        // pending-payment flag and return MDP_PAYMENT_ERROR; any other step finishes without
        // setting a result here.
        if (iId == R.id.action_confirm) {

            Intent returnIntent = new Intent();

            switch (this.dialogType) {
                case MDP_PAYMENT_SUCCESS:
                    getActivity().setResult(MDP_PAYMENT_SUCCESS, returnIntent);

                    break;
                case MDP_PAYMENT_ERROR:

                    EpofSharedPreferences.setPendingPayment(false);
                    getActivity().setResult(MDP_PAYMENT_ERROR, returnIntent);

                    break;
                case MDP_PAYMENT_REJECTED:

                    EpofSharedPreferences.setPendingPayment(false);
                    getActivity().setResult(MDP_PAYMENT_ERROR, returnIntent);

                    break;

                default:
                    break;
            }

            getActivity().finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void changeLayoutWithType(String errorMessage) {

        // The old step view is removed first, so the container holds only the new one.
        mMdpFragmentContainer.removeAllViews();

        View view = null;

        // Change layout
        switch (this.dialogType) {
            case MDP_PAYMENT_WAITING:
                view = getActivity().getLayoutInflater().inflate(R.layout.view_mdp_waiting, null);
                break;
            case MDP_PAYMENT_GOTO_MAIN_APP:
                view = getActivity().getLayoutInflater().inflate(R.layout.view_mdp_goto_mainapp, null);
                break;
            case MDP_PAYMENT_SUCCESS:
                view = getActivity().getLayoutInflater().inflate(R.layout.view_mdp_success, null);
                break;

            case MDP_PAYMENT_ERROR:
                view = getActivity().getLayoutInflater().inflate(R.layout.view_mdp_error, null);
                break;

            case MDP_PAYMENT_REJECTED:
                view = getActivity().getLayoutInflater().inflate(R.layout.view_mdp_payrejected, null);
                break;

            default:
                break;
        }

        mMdpFragmentContainer.addView(view);

        // A message, when given, replaces the text of the mdp_view_description view, so any step
        // layout that receives a message must contain that view.
        if (errorMessage!= null) {
            TextView description = (TextView) view.findViewById(R.id.mdp_view_description);
            description.setText(errorMessage);
        }

    }

    public void setupLogoAndBackground(Bitmap bitmap, String backgroundColor, final String financialInstituteUrl) {

        // A non-null backgroundColor must be a string Color.parseColor accepts, such as "#RRGGBB".
        if (backgroundColor != null) {
            mFinancialInstituteHeader.setBackgroundColor(Color.parseColor(backgroundColor));
        }

        // Scales the decoded logo to the screen's display metrics before showing it.
        mFinancialInstituteLogoImageView.setImageBitmap(BitmapHelper.getScaledLogoBitmap(bitmap, getResources().getDisplayMetrics()));

        mFinancialInstituteLogoImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The URL is fixed when the listener is set; a later call replaces it only by
                // installing a new listener.
                openUrlBrowser(financialInstituteUrl);
            }
        });
    }

    @Override
    public void onSwitchStepType(MdpPaymentProcessStepType _typeOfAssignment, String message) {

        this.dialogType = _typeOfAssignment;

        // The action bar may be null, hence the checks; action_confirm must already be set when
        // the first step arrives.
        ActionBar actionBar = ((BaseLayoutActivity) getActivity()).getSupportActionBar();

        // Waiting and go-to-main-app hide confirm and keep the up arrow for cancelling; success
        // shows confirm and removes the up arrow, so confirm is the only exit; error and rejected
        // show both.
        switch (this.dialogType) {
            case MDP_PAYMENT_WAITING:

                action_confirm.setVisible(false);
                if (actionBar!= null)
                    actionBar.setDisplayHomeAsUpEnabled(true);

                break;

            case MDP_PAYMENT_GOTO_MAIN_APP:

                action_confirm.setVisible(false);

                if (actionBar!= null)
                    actionBar.setDisplayHomeAsUpEnabled(true);
                break;

            case MDP_PAYMENT_SUCCESS:

                action_confirm.setVisible(true);
                if (actionBar!= null)
                    actionBar.setDisplayHomeAsUpEnabled(false);
                break;

            case MDP_PAYMENT_ERROR:

                action_confirm.setVisible(true);
                if (actionBar!= null)
                    actionBar.setDisplayHomeAsUpEnabled(true);
                break;

            case MDP_PAYMENT_REJECTED:

                action_confirm.setVisible(true);
                if (actionBar!= null)
                    actionBar.setDisplayHomeAsUpEnabled(true);
                break;
        }

        // Runs after dialogType is stored, because changeLayoutWithType switches on it.
        changeLayoutWithType(message);

    }

    @Override
    public void onDestroyLoader(int loaderId) {
        // Uses this fragment's LoaderManager, so loaders are tied to this fragment.
        getLoaderManager().destroyLoader(loaderId);
    }

    @Override
    public void onRestartLoader(int loaderId, Bundle args, PaymentProcessPresenter.MdpPaymentLoaderCallback callback) {
        // restartLoader discards any existing loader with this id and starts a new one with the
        // given args and callback.
        getLoaderManager().restartLoader(loaderId, args, callback);
    }

    @Override
    public void onAbortMDP() {
        // An abort from the presenter takes the same path as the home button: the current step's
        // loader is destroyed and the activity finishes with a cancelled result.
        homeClicked();
    }

}
