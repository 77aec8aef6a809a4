/*
 * Builds one radio button for each PIN request period, labelled in minutes and checked when its
 * seconds value matches the stored period. Picking a button stores its period, restarts the PIN
 * watcher and closes the screen.
 */
package ch.post.it.epof.android.client.ui.settings.securitysettings;

import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.AppPinProvider;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.ui.base.BaseFragment;

public class SecuritySettingsPeriodFragment extends BaseFragment {

    LinearLayout periodButtonList;

    /**
     * Parallel arrays with matching indexes: PERIODS holds minutes for the labels and PERIODS_S
     * the same spans in seconds, which is what gets stored and compared. For example, index 3 is 5
     * minutes and 300 seconds.
     */
    private static final int[] PERIODS = {0, 1, 2, 5, 10, 15, 30, 60};
    private static final int[] PERIODS_S = {0, 60, 120, 300, 600, 900, 1800, 3600};

    void afterViews() {
        final LayoutInflater inflater = getActivity().getLayoutInflater();

        // Stored period in seconds; if it matches no entry, no button starts checked.
        int currentRequestPeriod = EpofSharedPreferences.getAppPinRequestPeriod();

        for (int i = 0; i < PERIODS.length; i++) {
            final int periodSeconds = PERIODS_S[i];
            final int periodMinutes = PERIODS[i];

            // Inflated with a null parent, so the item root's layout attributes are not applied at
            // inflation.
            RadioButton button = (RadioButton) inflater.inflate(R.layout.list_item_settings_security_period, null);
            button.setText(getPlural(periodMinutes));
            // Checked before the listener is attached, so setting the initial state does not save
            // anything.
            button.setChecked(periodSeconds == currentRequestPeriod);
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    EpofSharedPreferences.setAppPinRequestPeriod(periodSeconds);
                    // The watcher is removed and scheduled again so the new period applies, and
                    // then the screen closes.
                    AppPinProvider.removeAppPinWatcher();
                    AppPinProvider.appPinWatchTimeOutDeffered(getActivity());
                    getActivity().finish();
                }
            });

            periodButtonList.addView(button);
        }
    }

    private String getPlural(int minutes) {
        // Zero minutes has its own text, 1 takes the singular string, and any other value, such as
        // 15, takes the plural string with the count.
        switch (minutes) {
            case 0: {
                return getString(R.string.settings_security_request_code_period_zero);
            }
            case 1: {
                return getString(R.string.settings_security_request_code_period_one, minutes);
            }
            default: {
                return getString(R.string.settings_security_request_code_period_many, minutes);
            }
        }
    }

}
