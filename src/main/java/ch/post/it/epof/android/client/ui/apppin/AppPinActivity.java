/*
 * Hosts the PIN fragment, handing it this activity's changePin value, and keeps a static flag that
 * other code can read through isOpen(). The flag turns true on each resume and false only on
 * destroy, so a paused activity still counts as open.
 */
package ch.post.it.epof.android.client.ui.apppin;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

public class AppPinActivity extends BaseLayoutActivity {

    private static boolean sIsOpen;

    boolean changePin;

    @Override
    protected void onResume() {
        super.onResume();
        sIsOpen = true;
    }

    @Override
    protected void onDestroy() {
        AppPinActivity.sIsOpen = false;
        super.onDestroy();
    }

    public static boolean isOpen() {
        return sIsOpen;
    }

    @Override
    protected Fragment createFragment(Bundle bundle) {
        return AppPinFragment_.builder().changePin(changePin).build();
    }

    @Override
    protected String getFragmentTag() {
        return AppPinFragment.class.getSimpleName();
    }
}
