/*
 * Hosts HelpAndFeedbackFragment inside the base layout and handles the result of the
 * system-parameter lookup that the fragment starts. While the activity is resumed it is registered
 * on the application event bus. When the first returned entry's key starts with the AGB prefix, it
 * opens that entry's value as a URL in a browser; any other result is logged and shown as a toast.
 */
package ch.post.it.epof.android.client.ui.informationandhelp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.dto.SystemValueDto;
import ch.post.it.epof.android.client.tasks.result.SystemParametersTaskResult;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity containing the {@link HelpAndFeedbackFragment}.
 */
public class HelpAndFeedbackActivity extends BaseLayoutActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(HelpAndFeedbackActivity.class);

    @Override
    public void onResume() {
        // Registration here and removal in onPause limit delivery to when the activity is in the
        // foreground; a result posted while it is paused does not reach onEvent.
        EpofApplication.getEventBus().register(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        EpofApplication.getEventBus().unregister(this);
        super.onPause();
    }

    @Override
    protected String getFragmentTag() {
        return HelpAndFeedbackFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        return HelpAndFeedbackFragment_.builder().build();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // The toolbar's home button behaves like the back button.
            onBackPressed();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    public void onEvent(SystemParametersTaskResult result) {
        // Only the first entry is checked. A successful result whose first key is null or lacks
        // the prefix goes on to the error path below.
        if (result.isSucceeded() && !result.getResult().isEmpty() && result.getResult().size() >= 1) {
            SystemValueDto systemValueDto = result.getResult().get(0);
            if (systemValueDto.getKey() != null && systemValueDto.getKey().startsWith(HelpAndFeedbackFragment.AGBLINK)) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(systemValueDto.getValue()));
                startActivity(browserIntent);
                return;
            }
        }
        // Also reached on success with a non-matching key, so the exception in the log may be
        // null.
        EpofLog.e(LOGGER, "System parameter task failed: " + result.getException());
        Toast.makeText(this, R.string.error_getting_system_params_failed, Toast.LENGTH_SHORT).show();
    }
}
