/*
 * Shows a terms-and-conditions PDF by hosting one viewer fragment and handing it, unchanged, the
 * four values this activity receives. onCreate sets up the PDF library before anything is shown,
 * and a setup failure crashes the activity. Leaving through back or the toolbar home button posts
 * a not-accepted result on the application event bus and sets the activity result to cancelled.
 * Because the result is sticky, a subscriber that registers after the screen has closed can still
 * read it.
 */
package ch.post.it.epof.android.client.ui.termsandconditions;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.TermsAndConditionsType;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionNotAcceptedException;
import ch.post.it.epof.android.client.tasks.TaskBuilder;
import ch.post.it.epof.android.client.tasks.result.TermsAndConditionsStateOutTaskResult;
import ch.post.it.epof.android.client.tasks.result.TermsAndConditionsStateTaskResult;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;
import ch.post.it.epof.android.client.ui.pdf.PdfHelper;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EActivity
public class TermsAndConditionsActivity extends BaseLayoutActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(TermsAndConditionsActivity.class);

    /**
     * Path of a local PDF file, which the fragment reads only when hasGetTNBSuccess is true.
     */
    @Extra
    protected String mTempPdfFilePath;
    @Extra
    protected TermsAndConditionsType mTermsAndConditionsType;
    @Extra
    protected TaskBuilder mContinueTaskBuilder;
    /**
     * False makes the fragment skip the file and show a download-failed message with only a cancel
     * button.
     */
    @Extra
    protected boolean hasGetTNBSuccess;

    @Override
    protected String getFragmentTag() {
        return TermsAndConditionsPDFViewerFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        // Copies each value into the fragment's arguments, so the fragment gets them back when it
        // is recreated.
        return TermsAndConditionsPDFViewerFragment_.builder()
                .mTempPdfFilePath(mTempPdfFilePath)
                .mTermsAndConditionsType(mTermsAndConditionsType)
                .mContinueTaskBuilder(mContinueTaskBuilder)
                .hasGetTNBSuccess(hasGetTNBSuccess).build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The checked configuration failure is wrapped in a RuntimeException, so the activity
            // fails at once rather than opening a viewer that cannot render.
            PdfHelper.initialize(this);
        } catch (final PdfHelper.ConfigurationException e) {
            throw new RuntimeException("Cannot initialize the PDF library", e);
        }
    }

    @OptionsItem(android.R.id.home)
    protected void homeClicked() {
        // Routing home through onBackPressed means both ways out post the same not-accepted
        // result.
        onBackPressed();
    }

    /**
     * Posts a not-accepted result in the case of leaving Activity without tapping any button.
     */
    @Override
    public void onBackPressed() {
        // Wrapping a TermsAndConditionNotAcceptedException makes the posted state a failure rather
        // than an acceptance.
        TermsAndConditionsStateOutTaskResult termsAndConditionsStateOutTaskResult = TermsAndConditionsStateOutTaskResult.getInstance(new TermsAndConditionsStateTaskResult(new TermsAndConditionNotAcceptedException()));
        EpofLog.i(LOGGER, "PostSticky event ...." + termsAndConditionsStateOutTaskResult);
        // Being sticky, the event stays stored on the bus after this activity is gone, and the log
        // line below reads it back to confirm this.
        EpofApplication.getEventBus().postSticky(termsAndConditionsStateOutTaskResult);
        EpofLog.i(LOGGER, "PostSticky event "
                + "aborted " + "....are present ? " + EpofApplication.getEventBus().getStickyEvent(TermsAndConditionsStateOutTaskResult.class));
        // The result has to be set before the activity finishes for a caller that used
        // startActivityForResult to receive RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

}
