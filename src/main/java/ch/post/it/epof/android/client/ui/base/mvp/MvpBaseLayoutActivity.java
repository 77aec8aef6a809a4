/*
 * Same lifecycle forwarding as the AppCompat MVP base but built on BaseLayoutActivity: presenter
 * resume and pause come before super, and presenter state saving follows it.
 */
package ch.post.it.epof.android.client.ui.base.mvp;

import android.os.Bundle;

import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

public abstract class MvpBaseLayoutActivity<P extends MvpPresenter> extends BaseLayoutActivity implements MvpBaseLayoutActivityView {
    @Override
    public void onResume() {
        getPresenter().resume();
        super.onResume();
    }

    @Override
    public void onPause() {
        getPresenter().pause();
        super.onPause();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getPresenter().savePresenterState(outState);
    }

    /**
     * Must be non-null before the first onResume.
     */
    protected abstract P getPresenter();
}
