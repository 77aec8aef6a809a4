/*
 * Drives a multi-page contract form. It shows the current page of a contract response in a form
 * view, enables the continue menu item only while the form validates, and on continue sends the
 * filled page to a background task. Results arrive as event-bus events, and the handlers are only
 * registered between onResume and onPause. A contract result either rebuilds the form with the
 * next page or, when no page remains, hands the response to the hosting activity. A second task
 * loads the bank's logo and colours for the header, while a delayed watchdog shows the bank name
 * in the meantime; the header event cancels that watchdog.
 */
package ch.post.it.epof.android.client.ui.payments.clx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.dto.FinancialInstituteAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.clx.ClxContractRequestDto;
import ch.post.it.epof.android.client.rest.dto.clx.ClxContractResponseDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.PageDto;
import ch.post.it.epof.android.client.tasks.ContinueClxContractTask;
import ch.post.it.epof.android.client.tasks.ContinueClxContractTask_;
import ch.post.it.epof.android.client.tasks.FinancialIstituteAdditionalDataTask;
import ch.post.it.epof.android.client.tasks.FinancialIstituteAdditionalDataTask_;
import ch.post.it.epof.android.client.ui.base.BaseFragment;
import ch.post.it.epof.android.client.ui.utils.BitmapHelper;
import ch.post.it.epof.android.client.ui.widget.clxform.ClxFormView;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClxContractFormFragment extends BaseFragment implements ClxFormView.ClxFormStatusListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(ClxContractFormFragment.class);
    /**
     * Host activity, cast in onAttachToContext; it receives the abort and completion callbacks.
     */
    private Listener mCallback;

    /**
     * Contract state currently shown; each successful continue result replaces it, and afterViews
     * falls back to the argument DTO when nothing was restored.
     */
    protected ClxContractResponseDto mClxContract;

    protected ClxFormView mContractForm;
    
    protected TextView mFinancialInstituteNameTextView;
    
    protected ImageView mFinancialInstituteLogoImageView;
    
    protected LinearLayout mFinancialInstituteHeader;

    /**
     * Assigned when the options menu is created; handleNextButtonVisibility enables it and swaps
     * its icon.
     */
    protected MenuItem mActionContinue;
    /**
     * Response passed in as a fragment argument; it is only used to seed mClxContract when no
     * saved contract exists.
     */
    protected ClxContractResponseDto mClxContractResponseDto;

    public interface Listener {
        void onAbortContractGenericForm();

        void onCompleteGenericForm(ClxContractResponseDto response, ArrayList<PageDto> previousPages);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here means the onEvent handlers receive task results only while the fragment
        // is resumed.
        EpofApplication.getEventBus().register(this);
    }

    @Override
    public void onPause() {
        EpofApplication.getEventBus().unregister(this);
        super.onPause();
    }

    @Override
    protected void onAttachToContext(Context context) {
        super.onAttachToContext(context);
        try {
            // The host must implement Listener; any other context fails early with a message
            // naming that context.
            mCallback = (Listener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " + Listener.class.getName());
        }
    }

    /**
     * Initializes the form once the views are bound.
     */
    protected void afterViews() {
        mContractForm.setEnableFormValidation(true);
        mContractForm.setOnFormStatusChangedListener(this);

        // mClxContract is non-null here only when the subclass restored it from saved state, so a
        // restored contract wins over the argument.
        if (mClxContract == null) {
            mClxContract = mClxContractResponseDto;
        }

        // Builds the form before the header loads, so the form does not wait for the bank data.
        buildForm(mClxContract.getCurrentPage());
        
        mFinancialInstituteNameTextView.setText(mClxContract.getClxContract().getBankName());

        startLoadHeaderInformation();
    }

    private void startLoadHeaderInformation() {
        try {
            // The bank id arrives as a string, so "42" becomes 42. A non-numeric id is only
            // logged, and neither the header task nor the watchdog starts.
            int bankId = Integer.parseInt(mClxContract.getClxContract().getBankId());
            // The thread-pool executor lets this task run in parallel with other AsyncTasks
            // instead of queueing behind them.
            FinancialIstituteAdditionalDataTask_.getInstance_(getActivity())
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bankId);
            // Started after the task; in the subclass it fires 2000 ms later unless onEvent
            // cancels it first.
            watchDogIconBackAdditionalData();
        } catch (NumberFormatException e) {
            EpofLog.e(LOGGER,"Invalid Bank id format",e);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Each time the menu is prepared, the continue item is recomputed from a full form
        // validation.
        handleNextButtonVisibility(mContractForm.validateForm());
        super.onPrepareOptionsMenu(menu);
    }

    protected void handleContinueAction() {
        send();
    }

    protected void handleBackAction() {
        mCallback.onAbortContractGenericForm();
    }

    /**
     * Public so the activity can load a new page into an instance it reuses.
     */
    public void buildForm(PageDto page) {
        mContractForm.buildForm(page);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copies the field values into the current page model so the contract saved by the
        // subclass carries the user's input.
        mContractForm.updateModel(mClxContract.getCurrentPage());
    }

    /**
     * The logo path needs a non-empty base64 string and a logo-for-mobile flag that is exactly
     * TRUE; a null flag counts as false. Otherwise only the background colour is applied when
     * present. For example, an empty logo with colour "#FF0000" gives a red header and the
     * bank-name text.
     */
    public void onEvent(FinancialIstituteAdditionalDataTask.Result result) {
        final FinancialInstituteAdditionalDataDto financialInstituteAdditionalDataDto = result.getResult();

        if (result.isSucceeded() && financialInstituteAdditionalDataDto != null) {
            if (financialInstituteAdditionalDataDto.getLogoBase64() != null && financialInstituteAdditionalDataDto
                    .getLogoBase64().length() > 0 && Boolean.TRUE
                    .equals(financialInstituteAdditionalDataDto.getLogoAvailableForMobile())) {

                mFinancialInstituteLogoImageView.setVisibility(View.VISIBLE);
                mFinancialInstituteNameTextView.setVisibility(View.GONE);

                Bitmap backgroundBitmap = BitmapHelper.stringToBitMap(financialInstituteAdditionalDataDto.getLogoBase64());
                setupLogoAndBackground(backgroundBitmap,
                        financialInstituteAdditionalDataDto.getBackgroundColor(),
                        financialInstituteAdditionalDataDto.getFinancialInstituteUrl());
            } else if (financialInstituteAdditionalDataDto.getBackgroundColor() != null) {
                mFinancialInstituteHeader.setBackgroundColor(Color.parseColor(financialInstituteAdditionalDataDto
                        .getBackgroundColor()));
            }
        }
        // Covers failed results, a null DTO and the colour-only path: whenever no logo is showing,
        // the name text is shown and made clickable.
        if(mFinancialInstituteLogoImageView.getVisibility()!=View.VISIBLE){
            mFinancialInstituteNameTextView.setVisibility(View.VISIBLE);
            mFinancialInstituteNameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (financialInstituteAdditionalDataDto != null)
                        openUrlBrowser(financialInstituteAdditionalDataDto.getFinancialInstituteUrl());
                }
            });
        }

        // The header data has arrived, so the pending fallback is dropped; false means a watchdog
        // that is already running is not interrupted.
        BackgroundExecutor.cancelAll("WATCH_DOG_ADDITIONAL_DATA_NAME", false);

    }

    /**
     * The subclass overrides this to post the call to the UI thread, because the watchdog calls it
     * from a background thread.
     */
    void showFinancialInstituteNameText() {
        mFinancialInstituteNameTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the bank name as fallback; run delayed and cancelled once the header data arrives.
     */
    void watchDogIconBackAdditionalData() {
        showFinancialInstituteNameText();
    }

    public void onEvent(ContinueClxContractTask.Result result) {
        if (result.isSucceeded()) {
            // On failure the alert is shown and the previous contract and form stay unchanged.
            mClxContract = result.getResult();

            PageDto page = mClxContract.getCurrentPage();
            // A response without a current page means the form has no further steps.
            if (page == null) {
                mCallback.onCompleteGenericForm(mClxContract, result.getPreviousPages());
            } else {
                mContractForm.buildForm(page);
            }
        } else {
            showAlertForException(result.getException());
        }
    }

    /**
     * financialBackgroundColor, if not null, must be parseable by Color.parseColor; an unknown
     * format throws before the logo is set.
     */
    public void setupLogoAndBackground(Bitmap bitmap, String financialBackgroundColor, final String financialInstituteUrl) {
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException on
        // anything else.
        if (financialBackgroundColor != null) {
            mFinancialInstituteHeader.setBackgroundColor(Color.parseColor(financialBackgroundColor));
        }
        // The logo is scaled against the screen's display metrics before it is shown.
        mFinancialInstituteLogoImageView.setImageBitmap(BitmapHelper.getScaledLogoBitmap(bitmap, getResources().getDisplayMetrics()));
        mFinancialInstituteLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrlBrowser(financialInstituteUrl);
            }
        });

    }


    private void send() {
        // An invalid form sends nothing, so pressing continue has no effect.
        if (mContractForm.validateForm()) {
            PageDto page = mClxContract.getCurrentPage();
            // Writes the field values into the page before it is wrapped in the request.
            mContractForm.updateModel(page);

            ArrayList<PageDto> pages = new ArrayList<>();
            pages.add(page);

            // The request carries only the current page, named by its own page name, together with
            // the contract and mandate id from the last response.
            ClxContractRequestDto request = new ClxContractRequestDto(pages, page.getName(), mClxContract.getClxContract(), mClxContract.getMandateId());
            ContinueClxContractTask_.getInstance_(getActivity()).execute(new ContinueClxContractTask.Parameter(request));
        }
    }

    @Override
    public void onValidationStatusChanged(boolean isValid) {
        handleNextButtonVisibility(isValid);
    }

    private void handleNextButtonVisibility(boolean isFormValid) {
        mActionContinue.setEnabled(isFormValid);
        // Reads the state just set, so the forward icon matches the enabled state and the light
        // icon matches the disabled state.
        if (mActionContinue.isEnabled()) {
            mActionContinue.setIcon(R.drawable.ic_action_forward);
        } else {
            mActionContinue.setIcon(R.drawable.ic_action_forward_light);
        }
    }
}
