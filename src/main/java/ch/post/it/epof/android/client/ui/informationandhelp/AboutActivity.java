/*
 * Fills a toolbar and a version line. init needs mToolbar and mVersion already set, which
 * AboutActivity_ does in its view binding before it calls init.
 */
package ch.post.it.epof.android.client.ui.informationandhelp;

import android.content.pm.PackageManager;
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
        // Stays empty if the lookup fails, and the line then shows the label followed by a lone
        // space.
        String versionName = "";
        try {
            // Flag 0 asks for no extra package details; only versionName is read.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always installed
        }
        mVersion.setText(getString(R.string.system_information_version) + " " + versionName);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up finishes this screen, which returns to whatever activity started it.
        finish();
        return true;
    }
}
