/*
 * Screen shown when no network is available; while started it listens on the application event bus
 * for connectivity changes. On every change or button press, checkNetwork either relaunches the
 * startup activity with a START status and closes this screen, or shows a toast. Fields are filled
 * by StartUpNoNetActivity_, which calls init after binding views.
 */
package ch.post.it.epof.android.client.ui.startup;

import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.ConnectivityChangedEvent;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;

public class StartUpNoNetActivity
    extends AppCompatActivity
{

    Button mCheckNetworkButton;
    Toolbar toolbar;

    EpofDeviceInfo deviceInfo;

    @Override
    public void onStart() {
        super.onStart();
        // Listening only between onStart and onStop means changes that happen while the screen is
        // stopped trigger no check.
        EpofApplication.getEventBus()
            .register(this);
    }

    @Override
    public void onStop() {
        EpofApplication.getEventBus()
            .unregister(this);
        super.onStop();
    }

    /**
     * The event's content is ignored; every change causes a fresh availability check.
     */
    public void onEvent(ConnectivityChangedEvent event) {
        checkNetwork();
    }

    public void init() {
        // Without a bound toolbar the activity's existing action bar, if any, is configured
        // instead.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getResources().getString(R.string.app_name));
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    protected void checkNetwork() {
        // Restart the startup activity if the network is available
        if (deviceInfo.isNetworkAvailable()) {
            // Passes START as the reinitPresenter extra; finish then removes this screen so back
            // navigation does not return to it.
            StartUpActivity_.intent(this)
                .reinitPresenter(AppStartUpPresenter.StartUpStatus.START).start();
            finish();
        } else {
            // Otherwise show a toast to signal that the network is not available
            Toast.makeText(this, getResources().getString(R.string.no_network_act_no_network),
                    Toast.LENGTH_LONG)
                .show();
        }
    }

}
