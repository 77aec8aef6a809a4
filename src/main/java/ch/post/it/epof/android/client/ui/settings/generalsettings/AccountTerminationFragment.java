/*
 * Fragment for the account termination screen, driven by its presenter in three steps. onCreate
 * initialises the presenter and restores its state if there is any. onCreateSimpleView then asks
 * for the Swiss Post Box link, wires the scroll, checkbox and spinner listeners, and asks for the
 * ePost Office link and the termination information. The presenter answers through the show
 * methods, which fill the texts and the reason spinner. textViewAccountDeletionText5 is shared by
 * two callbacks: the Swiss Post Box one replaces its text and the ePost Office one appends to it,
 * so the former must arrive first for both parts to stay. confirmAccountDeletion checks the input
 * and passes a TerminationDto to the presenter.
 */
package ch.post.it.epof.android.client.ui.settings.generalsettings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofLanguages;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.User;
import ch.post.it.epof.android.client.persistence.dao.DatabaseHelper;
import ch.post.it.epof.android.client.rest.dto.ReasonDto;
import ch.post.it.epof.android.client.rest.dto.TerminationDto;
import ch.post.it.epof.android.client.rest.dto.TerminationInformationResponseDto;
import ch.post.it.epof.android.client.ui.base.InteractiveScrollView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;
import ch.post.it.epof.android.client.ui.settings.dataexport.DataExportActivity_;
import ch.post.it.epof.android.client.ui.utils.DateFormatter;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.j256.ormlite.sqlcipher.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Screen for terminating the user's account.
 */
public class AccountTerminationFragment extends MvpBaseFragment<AccountTerminationContract.Presenter> implements AccountTerminationContract.View {

    /**
     * Language codes matched against EpofLanguages.getLanguage() case-insensitively by the
     * fallback link lookups.
     */
    public static final String LANGUAGE_FR = "FR";
    public static final String LANGUAGE_IT = "IT";
    public static final String LANGUAGE_DE = "DE";
    /**
     * Fallback Swiss Post Box links, one per language, used when the server sends no link. The EN
     * one covers any language other than DE, FR and IT.
     */
    public static final String HTTPS_WWW_POST_CH_MEDIA_POST_AGB_TNB_EPOST_OFFICE_ABO_MIT_SCANNING_PDF_DE = "https://de.provider.example/redirect-office-scan-tnb";
    public static final String HTTPS_WWW_POST_CH_MEDIA_POST_AGB_TNB_EPOST_OFFICE_ABO_MIT_SCANNING_PDF_EN = "https://en.provider.example/redirect-office-scan-tnb";
    public static final String HTTPS_WWW_POST_CH_MEDIA_POST_AGB_TNB_EPOST_OFFICE_ABO_MIT_SCANNING_PDF_FR = "https://fr.provider.example/redirect-office-scan-tnb";
    public static final String HTTPS_WWW_POST_CH_MEDIA_POST_AGB_TNB_EPOST_OFFICE_ABO_MIT_SCANNING_PDF_IT = "https://it.provider.example/redirect-office-scan-tnb";
    /**
     * Fallback ePost Office links chosen the same way as the Swiss Post Box ones.
     */
    public static final String HTTPS_WWW_POST_CH_MEDIA_POST_AGB_AGB_EPOST_OFFICE_PDF_DE = "https://de.provider.example/redirect-office-agb";
    public static final String HTTPS_WWW_POST_CH_MEDIA_POST_AGB_AGB_EPOST_OFFICE_PDF_EN = "https://en.provider.example/redirect-office-agb";
    public static final String HTTPS_WWW_POST_CH_MEDIA_POST_AGB_AGB_EPOST_OFFICE_PDF_FR = "https://fr.provider.example/redirect-office-agb";
    public static final String HTTPS_WWW_POST_CH_MEDIA_POST_AGB_AGB_EPOST_OFFICE_PDF_IT = "https://it.provider.example/redirect-office-agb";

    private static final Logger LOGGER = LoggerFactory.getLogger(AccountTerminationFragment.class);
    protected AccountTerminationPresenter mPresenter;

    protected FrameLayout bottomSheetFrame;
    protected TextView accountDeletionDate;
    protected TextView textViewReasonNotSelected;
    protected TextView textViewAgbNotAccepted;
    protected TextView textViewAccountDeletionSpbInfo;
    protected TextView textViewAccountDeletionText1;
    protected TextView textViewAccountDeletionText5;
    protected EditText accountDeletionRemark;
    protected CheckBox accountDeletionCheckbox;
    protected TextView accountDeletionCheckboxText;
    protected Spinner accountDeletionReasonSpinner;
    protected InteractiveScrollView accountDeletionScroll;
    protected TextView textViewMandatoryFields;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets its view before any saved state is restored into it. On a first
        // creation the bundle is null and restoring is skipped.
        getPresenter().initPresenter(this);
        if (savedInstanceState != null) {
            getPresenter().restorePresenterState(savedInstanceState);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the presenter's state into the bundle that onCreate passes back to
        // restorePresenterState.
        getPresenter().savePresenterState(outState);
    }

    public void onCreateSimpleView() {
        // The Swiss Post Box request is made first because its callback replaces the text the
        // ePost Office callback later appends to.
        getPresenter().getSwissPostBoxAgbUrl();

        accountDeletionScroll.setOnBottomReachedListener(new InteractiveScrollView.OnBottomReachedListener() {
            @Override
            public void onBottomReached() {
                bottomSheetFrame.setVisibility(View.GONE);
            }
        });

        // The bottom sheet comes back only while the scroll position lies above the mandatory
        // fields text. For example, scrollY 0 with the text at Y 800 shows it, but scrollY 900
        // keeps it hidden.
        accountDeletionScroll.setOnTopReachedListener(new InteractiveScrollView.OnTopReachedListener() {
            @Override
            public void onTopReached() {
                if (accountDeletionScroll.getScrollY() < textViewMandatoryFields.getY()) {
                    bottomSheetFrame.setVisibility(View.VISIBLE);
                }
            }
        });

        // Checking or unchecking both clear the error state set by confirmAccountDeletion: the
        // warning is hidden and the tint goes back to brown.
        accountDeletionCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                textViewAgbNotAccepted.setVisibility(View.GONE);
                accountDeletionCheckbox.setButtonTintList(ContextCompat.getColorStateList(getMvpActivity(), R.color.postBrown2));
            }
        });

        accountDeletionReasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "---" placeholder added in showTerminationInformation, so it
                // is relabelled with the prompt text. Any real reason clears the reason error and
                // restores the brown border.
                if (position == 0) {
                    setInitialSpinnerDescription(accountDeletionReasonSpinner.getSelectedView());
                } else {
                    textViewReasonNotSelected.setVisibility(View.GONE);
                    accountDeletionReasonSpinner.setBackgroundResource(R.drawable.background_beige_bordered_brown);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        getPresenter().getEPostOfficeAgbUrl();

        getPresenter().getAccountTerminationInformation();

    }

    /**
     * Replaces a URLSpan with a ClickableSpan over the same range and with the same flags. The new
     * span opens the link through an ACTION_VIEW intent.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(span.getURL()));
                startActivity(browserIntent);
            }
        };

        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Parses the HTML and turns every link in it into a clickable span. The LinkMovementMethod is
     * needed for taps to reach those spans.
     */
    protected void setTextViewHTML(TextView text, String html) {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected AccountTerminationContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public AppCompatActivity getMvpActivity() {
        return (AppCompatActivity) getActivity();
    }

    @Override
    public void showViewAccountDeletionForSwissPostBoxText(String string) {
        // A null link means the server gave none, so the language fallback is formatted into the
        // text instead. setText replaces whatever the view held before.
        if (string != null) {
            textViewAccountDeletionText5.setText(getString(R.string.account_deletion_text5).concat(getString(R.string.account_deletion_text6, string)));
        } else {
            textViewAccountDeletionText5.setText(getString(R.string.account_deletion_text5).concat(
                    getString(R.string.account_deletion_text6, getSwissPostBoxTextToShowIfServiceNotAvailable())));
        }

    }

    private String getSwissPostBoxTextToShowIfServiceNotAvailable() {
        String language = EpofLanguages.getLanguage();
        String textToShow;

        // The language is upper-cased and then compared ignoring case. "fr" gives the FR link,
        // while "en" or any other code falls through to EN.
        if (language.toUpperCase().equalsIgnoreCase(LANGUAGE_DE)) {
            textToShow = HTTPS_WWW_POST_CH_MEDIA_POST_AGB_TNB_EPOST_OFFICE_ABO_MIT_SCANNING_PDF_DE;

        } else if (language.toUpperCase().equalsIgnoreCase(LANGUAGE_FR)) {
            textToShow = HTTPS_WWW_POST_CH_MEDIA_POST_AGB_TNB_EPOST_OFFICE_ABO_MIT_SCANNING_PDF_FR;

        } else if (language.toUpperCase().equalsIgnoreCase(LANGUAGE_IT)) {
            textToShow = HTTPS_WWW_POST_CH_MEDIA_POST_AGB_TNB_EPOST_OFFICE_ABO_MIT_SCANNING_PDF_IT;

        } else {
            textToShow = HTTPS_WWW_POST_CH_MEDIA_POST_AGB_TNB_EPOST_OFFICE_ABO_MIT_SCANNING_PDF_EN;
        }
        return textToShow;
    }

    @Override
    public void showViewAccountDeletionForEPostOfficeText(String string) {
        if (string != null) {
            // The current text is read as plain characters, the ePost Office part is appended, and
            // the whole is re-parsed by setTextViewHTML, so link markup in either part becomes
            // clickable here.
            setTextViewHTML(textViewAccountDeletionText5, textViewAccountDeletionText5.getText() + getString(R.string.account_deletion_text7, string));
        } else {
            setTextViewHTML(textViewAccountDeletionText5, textViewAccountDeletionText5.getText()
                    + getString(R.string.account_deletion_text7, getEPostOfficeTextToShowIfServiceNotAvailable()));
        }

    }

    private String getEPostOfficeTextToShowIfServiceNotAvailable() {
        String language = EpofLanguages.getLanguage();
        String textToShow;

        // Picks the ePost Office fallback with the same language match as the Swiss Post Box
        // lookup.
        if (language.toUpperCase().equalsIgnoreCase(LANGUAGE_DE)) {
            textToShow = HTTPS_WWW_POST_CH_MEDIA_POST_AGB_AGB_EPOST_OFFICE_PDF_DE;
        } else if (language.toUpperCase().equalsIgnoreCase(LANGUAGE_FR)) {
            textToShow = HTTPS_WWW_POST_CH_MEDIA_POST_AGB_AGB_EPOST_OFFICE_PDF_FR;
        } else if (language.toUpperCase().equalsIgnoreCase(LANGUAGE_IT)) {
            textToShow = HTTPS_WWW_POST_CH_MEDIA_POST_AGB_AGB_EPOST_OFFICE_PDF_IT;
        } else {
            textToShow = HTTPS_WWW_POST_CH_MEDIA_POST_AGB_AGB_EPOST_OFFICE_PDF_EN;
        }
        return textToShow;
    }

    @Override
    public void showTerminationInformation(TerminationInformationResponseDto terminationInformationResponseDto) {
        List<ReasonDto> reasonDtoList = new ArrayList<>();

        // Index 0 is a placeholder with id -1, followed by the server's reasons.
        // confirmAccountDeletion treats id -1 as no reason chosen.
        reasonDtoList.add(new ReasonDto(-1L, "---"));
        reasonDtoList.addAll(terminationInformationResponseDto.getReasons());

        // The database helper is taken here and released in the finally block, so each getHelper
        // is paired with one releaseHelper even when the query fails.
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(getContext(), DatabaseHelper.class);
        try {
            User self = databaseHelper.getUserDao().queryForId(EpofSharedPreferences.getLoggedUserProfileID().getFields());
            textViewAccountDeletionText1.setText(getString(R.string.account_deletion_text1, self.getDataExportEMail()));
        } catch (SQLException e) {
            EpofLog.w(LOGGER, "Failed to load self contact", e);
            // If the user can't be loaded, the text is shown without the data export email
            // argument.
            textViewAccountDeletionText1.setText(getResources().getString(R.string.account_deletion_text1));
        } finally {
            OpenHelperManager.releaseHelper();
        }

        // ArrayAdapter shows each ReasonDto through its toString in a simple list item.
        ArrayAdapter arrayAdapter = new ArrayAdapter<ReasonDto>(getContext(), android.R.layout.simple_list_item_1, reasonDtoList);

        accountDeletionReasonSpinner.setAdapter(arrayAdapter);
        // Relabels the placeholder right after the adapter is set. getSelectedView can still be
        // null here, and setInitialSpinnerDescription ignores it in that case.
        setInitialSpinnerDescription(accountDeletionReasonSpinner.getSelectedView());

        textViewAccountDeletionSpbInfo.setText(getString(R.string.account_deletion_text3,
                DateFormatter.getNumericFormattedDate(terminationInformationResponseDto.getProposedDate())));
        accountDeletionCheckboxText.setText(getString(R.string.account_deletion_checkbox_text,
                DateFormatter.getNumericFormattedDate(terminationInformationResponseDto.getProposedDate())));

        // This formatted date is read back by confirmAccountDeletion and sent as
        // dateFormattedNumeric.
        accountDeletionDate.setText(DateFormatter.getNumericFormattedDate(terminationInformationResponseDto.getProposedDate()));

    }

    protected void abortAccountDeletion() {
        getActivity().onBackPressed();
    }

    protected void confirmAccountDeletion() {
        // Both checks always run, so a missing checkbox and a missing reason are flagged together
        // before anything is sent.
        boolean allRight = true;

        if (!accountDeletionCheckbox.isChecked()) {
            allRight = false;
            textViewAgbNotAccepted.setVisibility(View.VISIBLE);
            accountDeletionCheckbox.setButtonTintList(ContextCompat.getColorStateList(getMvpActivity(), R.color.red_red));
        }

        // The cast relies on the adapter from showTerminationInformation, which holds only
        // ReasonDto items.
        if (((ReasonDto) accountDeletionReasonSpinner.getSelectedItem()).getId() == -1L) {
            allRight = false;
            textViewReasonNotSelected.setVisibility(View.VISIBLE);
            // Child 0 is the view showing the current selection, and it is turned red along with
            // the border.
            TextView tv = (TextView) accountDeletionReasonSpinner.getChildAt(0);
            tv.setTextColor(ContextCompat.getColorStateList(getMvpActivity(), R.color.red_red));
            accountDeletionReasonSpinner.setBackgroundResource(R.drawable.background_beige_bordered_red);
        }

        if (allRight) {
            // A null remark text is passed on as null rather than as an empty string.
            TerminationDto terminationDto = new TerminationDto(((ReasonDto) accountDeletionReasonSpinner.getSelectedItem()).getId(),
                    accountDeletionRemark.getText() == null ? null : accountDeletionRemark.getText().toString());

            getPresenter().confirmAccountTermination(terminationDto, accountDeletionDate.getText().toString());
        }
    }

    protected void jumpText() {
        // Hides the bottom sheet and scrolls so the mandatory fields text sits at the top of the
        // view.
        bottomSheetFrame.setVisibility(View.GONE);
        accountDeletionScroll.scrollTo(0, (int) textViewMandatoryFields.getY());
    }

    protected void openExportDataPage() {
        // Opens the data export screen, started from this fragment.
        DataExportActivity_.intent(this).start();
    }

    private void setInitialSpinnerDescription(View selectedView) {
        // Only a TextView is relabelled. A null or other view is left as it is.
        if (selectedView instanceof TextView) {
            TextView selectedTextView = (TextView) selectedView;
            selectedTextView.setText(getString(R.string.account_deletion_reason_start));
        }
    }
}
