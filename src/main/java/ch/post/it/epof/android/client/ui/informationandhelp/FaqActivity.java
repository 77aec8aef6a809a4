/*
 * Shows a fixed FAQ text under a toolbar with an up button; init needs mToolbar and mFaqText
 * already bound, which FaqActivity_ does before calling it.
 */
package ch.post.it.epof.android.client.ui.informationandhelp;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ch.post.it.epof.android.client.R;

/**
 * Frequently asked questions.
 */
public class FaqActivity extends AppCompatActivity {

    protected Toolbar mToolbar;

    protected TextView mFaqText;

    void init() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.faq_title);
        // The whole text comes from a single string resource.
        mFaqText.setText(R.string.faq_text);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up finishes this screen, going back to the activity that started it.
        finish();
        return true;
    }
}
