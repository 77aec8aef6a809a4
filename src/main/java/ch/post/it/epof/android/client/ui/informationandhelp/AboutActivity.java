package ch.post.it.epof.android.client.ui.informationandhelp;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ch.post.it.epof.android.client.R;

/**
 * About screen: the app's name and version.
 */
public class AboutActivity extends AppCompatActivity {

    protected Toolbar mToolbar;

    protected TextView mVersion;

    void init() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.app_name);
        mVersion.setText(getString(R.string.system_information_version) + " " + GuidedTourActivity.GUIDED_TOUR_VERSION);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
