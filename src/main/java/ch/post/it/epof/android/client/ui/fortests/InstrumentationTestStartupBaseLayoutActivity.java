/*
 * Minimal BaseLayoutActivity for instrumentation tests: it supplies no fragment and no fragment
 * tag, returning null from both hooks.
 */
package ch.post.it.epof.android.client.ui.fortests;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

public class InstrumentationTestStartupBaseLayoutActivity extends BaseLayoutActivity {

    @Override
    protected Fragment createFragment(final Bundle pSavedInstanceState) {
        return null;
    }

    @Override
    protected String getFragmentTag() {
        return null;
    }
}
