/*
 * Hosts the settings fragment and turns each of its SettingsCallbacks into the start of a separate
 * screen. The overrides give BaseLayoutActivity a fragment tag and a fresh SettingsFragment_
 * instance. Each callback starts its target activity through that activity's intent builder,
 * passing no extras and expecting no result.
 */
package ch.post.it.epof.android.client.ui.settings;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;
import ch.post.it.epof.android.client.ui.informationandhelp.HelpAndFeedbackActivity_;
import ch.post.it.epof.android.client.ui.settings.bankaccounts.BankAccountsActivity_;
import ch.post.it.epof.android.client.ui.settings.dataexport.DataExportActivity_;
import ch.post.it.epof.android.client.ui.settings.generalsettings.GeneralSettingsActivity_;
import ch.post.it.epof.android.client.ui.settings.gksender.managesubscription.GkSenderManageSubscriptionActivity_;
import ch.post.it.epof.android.client.ui.settings.securitysettings.SecuritySettingsActivity_;
import ch.post.it.epof.android.client.ui.settings.tags.TagManagementActivity_;

/**
 * Activity containing the Settings Fragment
 *
 */
public class SettingsActivity extends BaseLayoutActivity implements SettingsFragment.SettingsCallbacks {

    /**
     * Assigned in SettingsActivity_.init_ before super.onCreate; nothing in this class reads it.
     */
    protected EpofDeviceInfo epofDeviceInfo;

    @Override
    protected String getFragmentTag() {
        // The tag is the simple name of SettingsFragment, not of the SettingsFragment_ subclass
        // that createFragment returns.
        return SettingsFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        // savedInstanceState is ignored, and every call builds a new fragment with no arguments
        // set.
        return SettingsFragment_.builder().build();
    }

    @Override
    public void onOpenGeneralSettings() {
        GeneralSettingsActivity_.intent(this).start();
    }

    @Override
    public void onOpenTagManagement() {
        TagManagementActivity_.intent(this).start();
    }

    @Override
    public void onOpenEPostApy() {
        // The e-payment entry opens the bank accounts screen.
        BankAccountsActivity_.intent(this).start();
    }

    @Override
    public void onOpenSecuritySettings() {
        SecuritySettingsActivity_.intent(this).start();
    }

    @Override
    public void onOpenManageDigitalSenders() {
        GkSenderManageSubscriptionActivity_.intent(this).start();
    }

    @Override
    public void onOpenDataExport() {
        DataExportActivity_.intent(this).start();
    }

    @Override
    public void onOpenInformation() {
        HelpAndFeedbackActivity_.intent(this).start();
    }
}
