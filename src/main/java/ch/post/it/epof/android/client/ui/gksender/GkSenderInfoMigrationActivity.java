package ch.post.it.epof.android.client.ui.gksender;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderMigrationDto;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

/**
 * Shows the sender migration info at start, then the choice and confirm steps pushed on top of it.
 * Back goes one step down only where the shown step allows it.
 */
public class GkSenderInfoMigrationActivity extends BaseLayoutActivity {

    protected GkSenderMigrationDto mMigrationResponse;

    /**
     * A step of the migration flow tells whether the back key may leave it.
     */
    public interface BackButtonListener {
        boolean fragmentCanPerformBack();
    }

    @Override
    protected String getFragmentTag() {
        return GkSenderInfoMigrationFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        return GkSenderInfoMigrationFragment_.builder().mMigrationResponse(mMigrationResponse).build();
    }

    /**
     * Shows the next step over the current one, on the back stack.
     */
    public void pushFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (current instanceof BackButtonListener && !((BackButtonListener) current).fragmentCanPerformBack()) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        super.onBackPressed();
    }
}
