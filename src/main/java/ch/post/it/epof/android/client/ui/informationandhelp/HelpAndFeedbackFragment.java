/*
 * Shows app and system information and offers actions for help. onResume sets a fixed version
 * string and shows the platform name only outside PROD. The handler methods open the guided tour
 * flagged as coming from help, send a contact e-mail with device details, open the FAQ or about
 * screen, or start a system-parameter lookup for the conditions link.
 * HelpAndFeedbackActivity.onEvent opens that link when its result arrives. The FAQ and conditions
 * actions check network availability first and show a toast when offline.
 */
package ch.post.it.epof.android.client.ui.informationandhelp;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ch.post.it.epof.android.client.EpofConfiguration;
import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.base.EpofLanguages;
import ch.post.it.epof.android.client.base.EpofPlatform;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.tasks.SystemParametersTask_;
import ch.post.it.epof.android.client.ui.base.BaseFragment;

/**
 * Fragment to show information and help.
 */
public class HelpAndFeedbackFragment extends BaseFragment {
    /**
     * Combined with the upper-cased language code to form the lookup key: language "de" gives
     * "Epof_AGBLink_DE". HelpAndFeedbackActivity matches results by this prefix.
     */
    public static final String AGBLINK = "Epof_AGBLink_";

    protected EpofDeviceInfo epofDeviceInfo;

    TextView mSystemInformationVersionValue;

    // shown only when the platform is not prod
    View mLineSeparator;
    TextView mSystemInformationServerReferenz;

    TextView mSystemInformationServerReferenzValue;

    Button mGuidedTourButton;

    @Override
    public void onResume() {
        super.onResume();
        // The same literal appears in the contact e-mail body; both must be changed together.
        mSystemInformationVersionValue.setText("2.16.1.2");
        // In PROD the separator and label become INVISIBLE, so they keep their layout space, and
        // the value is cleared.
        if (EpofConfiguration.PLATFORM.equals(EpofPlatform.PROD)) {
            mLineSeparator.setVisibility(View.INVISIBLE);
            mSystemInformationServerReferenz.setVisibility(View.INVISIBLE);
            mSystemInformationServerReferenzValue.setText("");
        } else {
            mLineSeparator.setVisibility(View.VISIBLE);
            mSystemInformationServerReferenz.setVisibility(View.VISIBLE);
            mSystemInformationServerReferenzValue.setText(EpofConfiguration.PLATFORM.toString());
        }
    }

    void guidedTourClickHandler() {
        // Sends true as the extra that GuidedTourActivity_ reads into mCalledFromHelpAndFeedback.
        GuidedTourActivity_.intent(this)
                .mCalledFromHelpAndFeedback(true)
                .start();
    }

    void openContact() {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        // EXTRA_EMAIL takes a String array of recipients, here the single stored contact address.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { EpofSharedPreferences.getContactEmailAddress() });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contact_subject));
        // The body has three lines, each ending in a newline: version, device model and OS
        // version.
        emailIntent.putExtra(Intent.EXTRA_TEXT,
                "ePof " + getString(R.string.system_information_version) + " 2.16.1.2\n"
                        + getString(R.string.contact_device_model) + " "
                        + epofDeviceInfo.getDeviceName() + "\n"
                        + getString(R.string.contact_os_version) + " "
                        + epofDeviceInfo.getSystemVersion() + "\n");

        startActivity(emailIntent);
    }

    void openConditions() {
        // Offline, no lookup is started and the user only gets the toast; online, the link is
        // opened later by HelpAndFeedbackActivity.onEvent.
        if (epofDeviceInfo.isNetworkAvailable()) {
            SystemParametersTask_.getInstance_(getActivity()).execute(
                    AGBLINK.concat(EpofLanguages.getLanguage().toUpperCase()));
        } else {
            Toast.makeText(getActivity(), R.string.info_network_unavailable_page_not_loaded, Toast.LENGTH_SHORT).show();
        }
    }

    void openFaq() {
        if (epofDeviceInfo.isNetworkAvailable()) {
            // Uses the same network check as openConditions before starting FaqActivity_.
            FaqActivity_.intent(this).start();
        } else {
            Toast.makeText(getActivity(), R.string.info_network_unavailable_page_not_loaded, Toast.LENGTH_SHORT).show();
        }
    }

    void openAbout() {
        // Opens the about screen with no network check.
        AboutActivity_.intent(this).start();
    }

}
