/*
 * ViewPager for the wizard whose touch swiping can be turned off, so pages then change only
 * through code such as the wizard's buttons. It also returns the current page's view from its
 * WizardPagerAdapter.
 */
package ch.post.it.epof.android.client.ui.widget.wizard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import ch.post.it.epof.android.client.ui.widget.wizard.adapter.WizardPagerAdapter;

public class WizardViewPager extends ViewPager {
    private boolean mSwipeEnabled;

    public WizardViewPager(Context context) {
        super(context);
    }

    public WizardViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With swiping off the touch is refused, and the short-circuit means ViewPager's own
        // handling is never called.
        return mSwipeEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mSwipeEnabled && super.onInterceptTouchEvent(event);
    }

    public boolean isSwipeEnabled() {
        return mSwipeEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        mSwipeEnabled = swipeEnabled;
    }

    public View getCurrentView() {
        WizardPagerAdapter adapter = (WizardPagerAdapter) getAdapter();
        // Casts the adapter, so the pager must be given a WizardPagerAdapter.
        return adapter.getView(getCurrentItem());
    }
}
