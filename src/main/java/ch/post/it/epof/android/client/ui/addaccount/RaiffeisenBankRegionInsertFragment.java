/*
 * Lets the user pick a regional bank by typing a numeric code, and shows a header with a logo or
 * name for the presenter's current institute. Each text change is checked as digits. Exactly four
 * digits starts a lookup task, and any other text clears the previous pick. Task results come back
 * on the event bus to the two onEvent methods, which receive them only while registered between
 * onResume and onPause. The looked-up institute is kept in selectedRegionalFinancialInstitute, and
 * handleContinueAction hands it to the presenter.
 */
package ch.post.it.epof.android.client.ui.addaccount;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.dto.FinancialInstituteAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.FinancialInstituteDto;
import ch.post.it.epof.android.client.tasks.FinancialIstituteAdditionalDataTask;
import ch.post.it.epof.android.client.tasks.FinancialIstituteAdditionalDataTask_;
import ch.post.it.epof.android.client.tasks.GetFinancialInstituteTask_;
import ch.post.it.epof.android.client.tasks.result.GetFinancialInstituteTaskResult;
import ch.post.it.epof.android.client.ui.utils.BitmapHelper;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.google.android.material.textfield.TextInputLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RaiffeisenBankRegionInsertFragment extends EPayAccountAddBaseSubFragment {

    private static final Logger LOGGER = LoggerFactory.getLogger(RaiffeisenBankRegionInsertFragment.class);

    /**
     * Shows the name of the institute found by the lookup. It is hidden and emptied whenever the
     * selection is reset.
     */
    TextView raiffeisenRegionFounded;
    EditText mRaiffeisenRegionEditText;
    TextInputLayout mRaiffeisenRegionTextInputLayout;
    protected TextView mFinancialInstituteNameTextView;
    protected ImageView mFinancialInstituteLogoImageView;
    protected LinearLayout mFinancialInstituteHeader;

    /**
     * Set only by a successful lookup result and set back to null on any other input or a failed
     * lookup. While it is null, continuing leaves the presenter's institute unchanged.
     */
    FinancialInstituteDto selectedRegionalFinancialInstitute;

    @Override
    public void onResume() {
        super.onResume();
        // Registration here and unregistration in onPause bound the time during which task results
        // reach the onEvent methods.
        EpofApplication.getEventBus().register(this);
    }

    @Override
    public void onPause() {
        EpofApplication.getEventBus().unregister(this);
        super.onPause();
    }


    protected void afterViews() {
        // The plain name is the header's starting content. onEvent swaps it for a logo if the
        // additional data carries one.
        mFinancialInstituteNameTextView.setText(mPresenter.getFinancialInstitute().getName());
        // Starts the additional-data task for the header. Its Result event is handled by
        // onEvent(FinancialIstituteAdditionalDataTask.Result), which also cancels the watchdog.
        FinancialIstituteAdditionalDataTask_.getInstance_(getActivity()).execute(80000);
        // The subclass runs this after a 2000 ms delay, and it only reveals the name text. This
        // way the header is not left empty if the additional data never arrives.
        watchDogIconBackAdditionalData();
        mRaiffeisenRegionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                EpofLog.d(LOGGER, "User in : "+s+"(" +s.length()+") is valid"+validateIn(s));
                // validateIn is called in the log line and again here, and each call sets or
                // clears the field error. For example, "1234" is looked up as "81234", "12a4"
                // shows the error and resets, and "12345" resets without an error.
                if (s.length() == 4 && validateIn(s)) {
                    EpofLog.d(LOGGER, "UcheckRaiffeisenRegionCode("+s+" is valid"+validateIn(s));
                    checkRaiffeisenRegionCode(s.toString());
                } else {
                    // Clearing here stops a previously found region from being used once the text
                    // no longer matches it.
                    resetAction2Unselect();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    protected String getActivityTitle() {
        return getString(R.string.choose_e_pay_raiffeisen_region_dialog_title);
    }

    /**
     * Nothing is set when no region was found, so the presenter keeps whatever institute it
     * already had.
     */
    protected void handleContinueAction() {
        if (selectedRegionalFinancialInstitute != null) {
            super.mPresenter.setFinancialInstitute(selectedRegionalFinancialInstitute);
        }
    }

    /**
     * Length is not checked here. An empty string counts as valid, so clearing the field also
     * clears the error.
     */
    private boolean validateIn(CharSequence s) {
        if (s.length() == 0 || s.toString().matches("[0-9]+") ) {
            mRaiffeisenRegionTextInputLayout.setError(null);
            return true;
        } else {
            mRaiffeisenRegionTextInputLayout
                    .setError(getString(R.string.choose_e_pay_raiffeisen_region_id_error));
            return false;
        }
    }

    // The region code is looked up with a leading "8"
    private void checkRaiffeisenRegionCode(String code) {
        GetFinancialInstituteTask_.getInstance_(getActivity()).execute("8"+code);
    }

    /**
     * The logo path needs a non-empty base64 string and a logo flag equal to TRUE, so a null flag
     * counts as false. Without a logo, only the background color is applied, if there is one.
     * Continue is enabled and the watchdog is cancelled even when the task failed.
     */
    public void onEvent(FinancialIstituteAdditionalDataTask.Result event) {
        FinancialInstituteAdditionalDataDto fiAdditionalData = event.getResult();
        if (event.isSucceeded() && fiAdditionalData != null) {
            if (fiAdditionalData.getLogoBase64() != null && fiAdditionalData.getLogoBase64().length() > 0
                    && Boolean.TRUE.equals(fiAdditionalData.getLogoAvailableForMobile())) {
                mFinancialInstituteLogoImageView.setVisibility(View.VISIBLE);
                mFinancialInstituteNameTextView.setVisibility(View.GONE);
                setupLogoAndBackground(BitmapHelper.stringToBitMap(fiAdditionalData.getLogoBase64()),
                        fiAdditionalData.getBackgroundColor(),
                        fiAdditionalData.getFinancialInstituteUrl());
            } else if (fiAdditionalData.getBackgroundColor() != null) {
                // Color.parseColor throws for a string it cannot parse.
                mFinancialInstituteHeader.setBackgroundColor(Color.parseColor(fiAdditionalData.getBackgroundColor()));
            }
        }
        // Covers a failed event, missing data and data without a usable logo. In each case the
        // name becomes the clickable header, and a click does nothing when the data is null.
        if (mFinancialInstituteLogoImageView.getVisibility() != View.VISIBLE) {
            mFinancialInstituteNameTextView.setVisibility(View.VISIBLE);
            mFinancialInstituteNameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (fiAdditionalData != null) {
                        openUrlBrowser(fiAdditionalData.getFinancialInstituteUrl());
                    }
                }
            });
        }
        enableContinue(true);
        // Uses the same id as the watchdog task. false means a task that is already running is not
        // interrupted.
        BackgroundExecutor.cancelAll("WATCH_DOG_ADDITIONAL_DATA_NAME", false);
    }


    /**
     * A failed event or a null result is treated the same as an unknown code.
     */
    public void onEvent(GetFinancialInstituteTaskResult event) {
        if(event.isSucceeded() && event.getResult() != null) {
            selectedRegionalFinancialInstitute = event.getResult();
            enableContinue(true);
            mRaiffeisenRegionTextInputLayout
                    .setError(null);
            raiffeisenRegionFounded.setVisibility(View.VISIBLE);
            raiffeisenRegionFounded.setText(selectedRegionalFinancialInstitute.getName());
        }else{
            regionNotFound();
        }
    }

    /**
     * Only reveals the name text. The delay and the background thread come from the subclass
     * override.
     */
    void watchDogIconBackAdditionalData() {
        showFinancialInstituteNameText();
    }

    void showFinancialInstituteNameText() {
        mFinancialInstituteNameTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Resets first, then shows the not-found error. A later valid input clears the error again in
     * validateIn.
     */
    private void regionNotFound(){
        resetAction2Unselect();
        mRaiffeisenRegionTextInputLayout
                .setError(getString(R.string.choose_e_pay_raiffeisen_region_not_found));
    }

    private void resetAction2Unselect(){
        selectedRegionalFinancialInstitute = null;
        raiffeisenRegionFounded.setVisibility(View.GONE);
        raiffeisenRegionFounded.setText("");
    }

    /**
     * backgroundColor, if not null, must be a string that Color.parseColor accepts, such as
     * "#RRGGBB", or parsing throws.
     */
    public void setupLogoAndBackground(Bitmap logoBitmap, String backgroundColor, final String financialInstituteUrl) {
        if (backgroundColor != null) {
            mFinancialInstituteHeader.setBackgroundColor(Color.parseColor(backgroundColor));
        }
        // The decoded logo is scaled to the screen's display metrics before it is shown.
        Bitmap scaleLogo = BitmapHelper.getScaledLogoBitmap(logoBitmap, getResources().getDisplayMetrics());
        mFinancialInstituteLogoImageView.setImageBitmap(scaleLogo);
        mFinancialInstituteLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrlBrowser(financialInstituteUrl);
            }
        });
    }

}
