/*
 * Activity that shows a PDF file from mFilePath in a GTCFragment, initialising the PDF library
 * first. mFilePath comes from the intent via GTCActivity_ and is passed on to the fragment.
 */
package ch.post.it.epof.android.client.ui.termsandconditions;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;
import ch.post.it.epof.android.client.ui.pdf.PdfHelper;

public class GTCActivity
    extends BaseLayoutActivity
{

    protected String mFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initializing the PDF reader
        try {
            PdfHelper.initialize(this);
        } catch (PdfHelper.ConfigurationException e) {
            // Setup failure is rethrown unchecked, so the activity fails at creation instead of
            // opening a screen that cannot render.
            throw new RuntimeException("Cannot initialize the PDF library", e);
        }
    }

    @Override
    protected String getFragmentTag() {
        return GTCFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        // The fragment receives the path as an argument, so mFilePath must already be set when
        // this runs.
        return GTCFragment_.builder()
            .mFilePath(mFilePath)
            .build();
    }

    protected void homeClicked() {
        // The toolbar's home button behaves exactly like back.
        onBackPressed();
    }

}
