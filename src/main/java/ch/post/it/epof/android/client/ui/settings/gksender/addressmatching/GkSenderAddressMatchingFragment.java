/*
 * Shows a sender address matching response and lets the user confirm adding the sender. On
 * creation it passes itself and the fragment-argument DTO to the presenter, restoring presenter
 * state if there is any. The presenter later calls refreshGui with a response, which fills the
 * texts and then unhides the mask. The confirm action and the PDF button go through the presenter,
 * and the mail button goes to an e-mail app. showErrorAndClose ends the activity with
 * RESULT_CANCELED from the alert's action.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.addressmatching;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.ViewById;

import ch.post.it.android.common.utils.StringUtils;
import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderAddressMatchingResponseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderBaseDto;
import ch.post.it.epof.android.client.ui.base.AlertActionsHandler;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;
import ch.post.it.epof.android.client.ui.utils.HTMLUtils;

@EFragment(R.layout.fragment_business_sender_address_matching)
@OptionsMenu(R.menu.menu_bs_address_matching)
public class GkSenderAddressMatchingFragment
        extends MvpBaseFragment<GkSenderAddressMatchingContract.Presenter>
        implements GkSenderAddressMatchingContract.View {

    public static final int SENDER_ADDRESS_MATCHING_REQUEST_CODE = 261;

    @Bean
    protected GkSenderAddressMatchingPresenter mPresenter;

    /**
     * Filled from the fragment arguments before this class's onCreate body runs, then passed to
     * the presenter; it stays null if the builder was never given a DTO.
     */
    @FragmentArg
    protected GkSenderBaseDto mGkSenderDto;

    /**
     * Root of the result content. It is hidden in init and made visible only at the end of
     * refreshGui, so no half-filled screen is shown.
     */
    @ViewById(R.id.gksender_address_matching_mask)
    protected View mAddressMatchingMaskView;
    @ViewById(R.id.gksender_address_matching_description)
    protected TextView mAddressMatchingDescriptionTextView;
    @ViewById(R.id.gksender_address_matching_individual_sender_text)
    protected TextView mAddressMatchingIndividualSenderTextView;
    @ViewById(R.id.gksender_address_matching_verification_view)
    protected View mAddressMatchingVerificationView;
    @ViewById(R.id.gksender_address_matching_pk_address)
    protected TextView mAddressMatchingPKAddressTextView;
    @ViewById(R.id.gksender_address_matching_address_question)
    protected TextView mAddressMatchingQuestionTextView;
    @ViewById(R.id.gksender_address_matching_address_check)
    protected TextView mAddressMatchingCheckTextView;
    @ViewById(R.id.gksender_address_matching_mail_btn)
    protected Button mAddressMatchingMailBtn;
    @ViewById(R.id.gksender_address_matching_gk_address)
    protected TextView mAddressMatchingGKAddressTextView;
    @ViewById(R.id.gksender_address_matching_doc_link_btn)
    protected Button mAddressMatchinDocLinkBtn;

    /**
     * Bound from the inflated menu before onCreateOptionsMenu here runs, which calls setVisible on
     * it and so needs it non-null.
     */
    @OptionsMenuItem
    protected MenuItem mActionConfirm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding happens on every creation, including recreation; saved presenter state is then
        // restored on top of it.
        getPresenter().initPresenter(this, mGkSenderDto);
        if (savedInstanceState != null) {
            getPresenter().restorePresenterState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter state saved here is what onCreate passes back to restorePresenterState
        // after recreation.
        getPresenter().savePresenterState(outState);
    }

    @AfterViews
    public void init() {
        setHasOptionsMenu(true);
        // Hides the up arrow; the home case in onOptionsItemSelected still routes to onBackPressed
        // if that item fires.
        getMvpActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mAddressMatchingMaskView.setVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        mActionConfirm.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Confirm delegates to the presenter, and home reuses the activity's back handling, which
        // cancels. Other items return false so the framework handles them elsewhere.
        switch (item.getItemId()) {
            case R.id.action_confirm:
                getPresenter().executeAddSender();
                return true;
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }
        return false;
    }

    @Click(R.id.gksender_address_matching_mail_btn)
    protected void clickOnEmailBtn() {
        // mail intent
        Intent openMailApp = new Intent(Intent.ACTION_SEND);
        // Builds a plain-text send intent addressed to the response's e-mail, with subject and
        // body filled from string resources. It reads getAddressMatchingResponse on each access,
        // so that response must be non-null when the button is tapped.
        openMailApp.setType("text/plain");
        openMailApp.putExtra(Intent.EXTRA_EMAIL,
                new String[] {getPresenter().getAddressMatchingResponse().getEmail()});
        openMailApp.putExtra(Intent.EXTRA_SUBJECT,
                getString(R.string.gksender_address_matching_mail_composer_subject,
                        getPresenter().getAddressMatchingResponse().getUserFullName()));
        openMailApp.putExtra(Intent.EXTRA_TEXT,
                getString(R.string.gksender_address_matching_mail_composer_body,
                        getPresenter().getAddressMatchingResponse().getName(),
                        getPresenter().getAddressMatchingResponse().getUserAddressForGui(),
                        getPresenter().getAddressMatchingResponse().getUserFullName()));
        // If no installed app handles the intent, the tap does nothing.
        if (openMailApp.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(openMailApp);
        }
    }

    @Click(R.id.gksender_address_matching_doc_link_btn)
    protected void clickOnPdfBtn() {
        getPresenter().dowloadAndSharePdf();
    }

    @Override
    public AppCompatActivity getMvpActivity() {
        // Assumes the host is an AppCompatActivity; any other host fails with ClassCastException
        // here.
        return (AppCompatActivity) getActivity();
    }

    @Override
    protected GkSenderAddressMatchingContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void refreshGui(GkSenderAddressMatchingResponseDto response) {
        // Description and check texts are changed only when a name is present; with a null name
        // they keep their previous text and visibility. For example, a name of X is formatted into
        // the resource string and shown if isFull accepts the result.
        if (response.getName() != null) {
            String descText = getString(R.string.gksender_address_matching_description_text,
                    response.getName());
            if (StringUtils.isFull(descText)) {
                mAddressMatchingDescriptionTextView.setVisibility(View.VISIBLE);
                mAddressMatchingDescriptionTextView.setText(descText);
            } else {
                mAddressMatchingDescriptionTextView.setVisibility(View.GONE);
            }
        }

        if (response.getName() != null) {
            String checkText = getString(R.string.gksender_address_matching_address_check_text,
                    response.getName());
            if (StringUtils.isFull(checkText)) {
                mAddressMatchingCheckTextView.setVisibility(View.VISIBLE);
                mAddressMatchingCheckTextView.setText(checkText);
            } else {
                mAddressMatchingCheckTextView.setVisibility(View.GONE);
            }
        }

        // The individual sender text is HTML: HTMLUtils first rewrites ordered lists to numbers,
        // then Html.fromHtml renders it. Text that isFull rejects hides the view.
        if (StringUtils.isFull(response.getIndividualSenderText())) {
            mAddressMatchingIndividualSenderTextView.setVisibility(View.VISIBLE);
            mAddressMatchingIndividualSenderTextView.setText(Html.fromHtml(
                    HTMLUtils.replaceOLInHtmlWithNumbers(response.getIndividualSenderText())));
        } else {
            mAddressMatchingIndividualSenderTextView.setVisibility(View.GONE);
        }

        // The verification block fills the user address, a question naming the sender (blank when
        // the name is null), the optional mail link and the sender address. When verification is
        // off, the whole block is hidden and its children are left as they were.
        if (response.isShowAddressVerification()) {
            mAddressMatchingVerificationView.setVisibility(View.VISIBLE);
            mAddressMatchingPKAddressTextView.setText(response.getUserAddressForGui());
            if (response.getName() != null) {
                mAddressMatchingQuestionTextView.setText(
                        getString(R.string.gksender_address_matching_address_question_text,
                                response.getName()));
            } else {
                mAddressMatchingQuestionTextView.setText("");
            }
            if (StringUtils.isFull(response.getEmail())) {
                mAddressMatchingMailBtn.setVisibility(View.VISIBLE);
                // The e-mail is wrapped in u tags so the button shows it underlined.
                mAddressMatchingMailBtn.setText(ch.post.it.epof.android.client.ui.utils.StringUtils
                        .getSpannedFromString("<u>" + response.getEmail() + "</u>"));
            } else {
                mAddressMatchingMailBtn.setVisibility(View.GONE);
            }
            mAddressMatchingGKAddressTextView.setText(response.getSenderAddressForGui());
            mAddressMatchinDocLinkBtn.setText(ch.post.it.epof.android.client.ui.utils.StringUtils.getSpannedFromString(
                    getString(R.string.gksender_address_matching_doc_link_btn_text)));
        } else {
            mAddressMatchingVerificationView.setVisibility(View.GONE);
        }

        // Shown last, after every child has been set.
        mAddressMatchingMaskView.setVisibility(View.VISIBLE);

    }

    @Override
    public void showErrorAndClose() {
        // The activity is finished with RESULT_CANCELED only from the alert's action, so the error
        // stays on screen until that action runs.
        showAlert(getString(R.string.info_failure),
                getString(R.string.gksender_security_questions_alert_error_description),
                new AlertActionsHandler() {
                    @Override
                    public void execute() {
                        getMvpActivity().setResult(Activity.RESULT_CANCELED);
                        getMvpActivity().finish();
                    }
                });
    }


}
