/*
 * Lets the user pick a financial institute by typing its name. From three characters on, each
 * change starts SearchFinancialInstituteTask, whose result arrives through the event bus and fills
 * the autocomplete dropdown. A case-insensitive exact name match becomes the selection, which then
 * triggers PaymentSettingsTask. Continue is enabled only if that check reports the matching
 * service enabled and the institute supported. mCallCount numbers each search so only the reply to
 * the newest one is applied, and Continue hands the selection to the presenter.
 */
package ch.post.it.epof.android.client.ui.addaccount;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.dto.FinancialInstituteDto;
import ch.post.it.epof.android.client.rest.dto.PaymentSettingDto;
import ch.post.it.epof.android.client.tasks.PaymentSettingsTask;
import ch.post.it.epof.android.client.tasks.PaymentSettingsTask_;
import ch.post.it.epof.android.client.tasks.SearchFinancialInstituteTask;
import ch.post.it.epof.android.client.tasks.SearchFinancialInstituteTask_;
import ch.post.it.epof.android.client.tasks.result.SearchFinancialInstituteTaskResult;
import ch.post.it.epof.android.client.ui.base.MessageFragmentDialog_;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FinancialInstituteSelectionFragment extends EPayAccountAddBaseSubFragment {

    private static final String INVALID_FINANCIAL_INSTITUTE = "INVALID_FINANCIAL_INSTITUTE";

    protected AutoCompleteTextView mFinancialInstituteTextView;

    private ArrayAdapter<String> mFinancialInstituteAdapter;

    /**
     * Handed to every search task; this fragment never reads it, and afterViews creates a new one
     * for each view.
     */
    private LinkedHashMap<String, List<FinancialInstituteDto>> mFinancialInstituteCache;

    private ArrayList<String> mFinancialInstituteItems;

    /**
     * Sequence number of the latest search. Each search sends the incremented value, and short
     * input also increments it. Example: "mig" is sent as 1 and "migr" as 2, so a late reply
     * tagged 1 no longer matches and is dropped.
     */
    private int mCallCount = 0;

    private FinancialInstituteDto mSelectedFinancialInstitute;

    private static final Logger LOGGER = LoggerFactory.getLogger(FinancialInstituteSelectionFragment.class);

    @Override
    public void onResume() {
        super.onResume();
        // Subscribes the onEvent handlers to the application event bus only while the fragment is
        // resumed.
        EpofApplication.getEventBus().register(this);
    }

    @Override
    public void onPause() {
        EpofApplication.getEventBus().unregister(this);
        super.onPause();
    }

    protected void afterViews() {
        mFinancialInstituteCache = new LinkedHashMap<>();
        mFinancialInstituteItems = new ArrayList<>();
        mFinancialInstituteAdapter =
            new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, mFinancialInstituteItems);
        // A previous choice kept by the presenter, for example after going back, is shown again.
        // setText runs before the text listener is added, so this restore starts no search.
        if (mPresenter.getFinancialInstitute() != null) {
            mSelectedFinancialInstitute = mPresenter.getFinancialInstitute();
            mFinancialInstituteTextView.setText(mSelectedFinancialInstitute.getName());
        }
        mFinancialInstituteTextView.setAdapter(mFinancialInstituteAdapter);
        // show dropdown suggestions from the first typed character
        mFinancialInstituteTextView.setThreshold(1);
        mFinancialInstituteTextView.addTextChangedListener(new FinancialInstituteTextChangedListener());
    }

    @Override
    public void onCreateOptionsMenu(final android.view.Menu menu, final MenuInflater inflater) {
        // Continue is enabled when the menu is created only if a selection was carried over.
        if (mSelectedFinancialInstitute != null) {
            enableContinue(true);
        }
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.choose_e_pay_istitute_dialog_content);
    }

    private void startSearchFinancialIstitutes(final String search) {
        SearchFinancialInstituteTask.TaskParams criterias =
            SearchFinancialInstituteTask.getInstanceTaskParams(search, ++mCallCount, this.mFinancialInstituteCache);
        SearchFinancialInstituteTask_.getInstance_(getActivity()).execute(criterias);
    }

    @SuppressWarnings({"unused", "unchecked"})
    public void onEvent(final SearchFinancialInstituteTaskResult event) {
        if (event.isSucceeded()) {
            if (event.getSearchParams().getRefCall() == this.mCallCount) {
                final List<FinancialInstituteDto> data = event.getResult();
                mFinancialInstituteItems.clear();
                for (FinancialInstituteDto financialInstitute : data) {
                    mFinancialInstituteItems.add(financialInstitute.getName());
                }
                // A new adapter over the same items list is built and set for every accepted
                // reply.
                mFinancialInstituteAdapter =
                    new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, mFinancialInstituteItems);
                mFinancialInstituteTextView.setAdapter(mFinancialInstituteAdapter);
                mFinancialInstituteAdapter.notifyDataSetChanged();
                // The selection is recomputed from the current text, so "postfinance" matches an
                // institute named "PostFinance". Continue stays disabled until the settings check
                // answers.
                mSelectedFinancialInstitute = tryToDetectMatchingFinancialInstitute(data, mFinancialInstituteTextView.getText().toString());
                enableContinue(false);
                if (mSelectedFinancialInstitute != null) {
                    checkClxServiceAvailable();
                }
            }

        } else {
            // A failed search is only logged; the suggestions and selection are left as they were.
            EpofLog.e(LOGGER, "Error on call API...", event.getException());
        }
    }

    private void checkClxServiceAvailable() {
        // The answer arrives in onEvent(PaymentSettingsTask.Result) below.
        PaymentSettingsTask_.getInstance_(getActivity()).execute(new PaymentSettingsTask.Parameter(false));
    }

    @SuppressWarnings("unused")
    public void onEvent(final PaymentSettingsTask.Result event) {
        // Ignored when mSelectedFinancialInstitute was cleared after the check started.
        // Institutes with isMigrosBank are tested against getPaymentServiceMigrosEnabled, and all
        // others against getPaymentServiceCrealogixEnabled. A failed settings call leaves Continue
        // disabled.
        if (event.isSucceeded() && mSelectedFinancialInstitute != null) {
            PaymentSettingDto paymentSettings = event.getResult();
            if (mSelectedFinancialInstitute.isMigrosBank()) {
                if (!paymentSettings.getPaymentServiceMigrosEnabled()) {
                    enableContinue(false);
                    showAlert(getString(R.string.alert_information_title), getString(R.string.error_financial_service_unavailable));
                } else {
                    // An unsupported institute gets a message dialog, and Continue stays disabled
                    // from the earlier reset.
                    if (mSelectedFinancialInstitute.getIsNotSupported()) {
                        showMessageUnsupportedInstitute();
                    } else {
                        enableContinue(true);
                    }
                }
            } else {
                if (!paymentSettings.getPaymentServiceCrealogixEnabled()) {
                    enableContinue(false);
                    showAlert(getString(R.string.alert_information_title), getString(R.string.error_financial_service_unavailable));
                } else {
                    if (mSelectedFinancialInstitute.getIsNotSupported()) {
                        showMessageUnsupportedInstitute();
                    } else {
                        enableContinue(true);
                    }
                }
            }
        }
    }

    protected void handleContinueAction() {
        // The presenter either advances the flow or asks the view to show the institute's help
        // text.
        mPresenter.setFinancialInstitute(mSelectedFinancialInstitute);
    }

    /**
     * @param data data
     * @param name name
     * @return institute
     */
    private FinancialInstituteDto tryToDetectMatchingFinancialInstitute(final List<FinancialInstituteDto> data, final String name) {
        for (FinancialInstituteDto financialInstitute : data) {
            if (financialInstitute.getName().equalsIgnoreCase(name)) {
                return financialInstitute;
            }
        }
        return null;
    }

    private void showMessageUnsupportedInstitute() {
        // Uses the institute's own not-supported text when present, otherwise the default string.
        // The dialog tag differs from FINANCIAL_INSTITUTE_SELECTION, the only tag on which the
        // presenter's onEvent advances.
        String messageUnsupported = getString(R.string.choose_e_pay_istitute_dialog_unsupported_msg);
        if (mSelectedFinancialInstitute.getNotSupportedText() != null) {
            messageUnsupported = mSelectedFinancialInstitute.getNotSupportedText();
        }
        MessageFragmentDialog_.builder().dialogTitle(getString(R.string.choose_e_pay_istitute_dialog_unsupported_title))
            .dialogContent(messageUnsupported).positiveButton(R.string.ok).build().show(getFragmentManager(), INVALID_FINANCIAL_INSTITUTE);
    }

    class FinancialInstituteTextChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            // nothing

        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            EpofLog.d(LOGGER, "onTextChanged : " + s.toString().trim());
            // Length is counted before trimming, so "ab " (three characters) starts a search for
            // "ab". Shorter input clears the suggestions and the selection, and drops pending
            // search replies.
            if (s.length() > 2) {
                EpofLog.d(LOGGER, "onTextChanged call API : " + s.toString().trim());
                startSearchFinancialIstitutes(s.toString().trim());
            } else {
                mFinancialInstituteItems.clear();
                mFinancialInstituteAdapter.notifyDataSetChanged();
                mCallCount++;
                mSelectedFinancialInstitute = null;
                enableContinue(false);
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // nothing
        }

    }

    /**
     * Gets the presenter.
     *
     * @return the presenter
     */
    public EPayAccountAddContract.Presenter getPresenter() {
        return mPresenter;
    }
}
