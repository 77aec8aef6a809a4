package ch.post.it.epof.android.client.ui.base;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.ui.utils.DeviceRotation;

/**
 * Base for screens that show one content fragment under the toolbar of R.layout.activity_base. The
 * generated subclass sets the layout, binds mToolbar and calls initBaseView.
 */
public abstract class BaseLayoutActivity extends AppCompatActivity {

    protected Toolbar mToolbar;

    protected Fragment mContentFragment;

    protected DeviceRotation mDeviceRotation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceRotation = new DeviceRotation(this);
    }

    /**
     * Installs the toolbar and shows the fragment of getFragmentTag(): the one the FragmentManager
     * already holds under that tag (after recreation), else a new one from createFragment.
     */
    protected void initBaseView() {
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        mContentFragment = fragmentManager.findFragmentByTag(getFragmentTag());
        if (mContentFragment == null) {
            mContentFragment = createFragment(getIntent().getExtras());
            if (mContentFragment != null) {
                fragmentManager.beginTransaction().replace(R.id.fragmentContainer, mContentFragment, getFragmentTag()).commit();
            }
        }
    }

    protected abstract Fragment createFragment(Bundle savedInstanceState);

    protected abstract String getFragmentTag();

    /**
     * The content fragment gets the back key first; a BaseFragment that returns true consumes it.
     */
    @Override
    public void onBackPressed() {
        if (mContentFragment instanceof BaseFragment && mContentFragment.isAdded()
                && ((BaseFragment) mContentFragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * The toolbar's up arrow, when neither the activity nor its fragments handled it, acts like back.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void showUnexpectedErrorAlert() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.alert_error_title)
                .setMessage(R.string.generic_error_message)
                .setPositiveButton(R.string.ok, null)
                .create().show();
    }
}
