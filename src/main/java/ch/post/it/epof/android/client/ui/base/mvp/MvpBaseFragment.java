/*
 * Fragment counterpart of the MVP base activities: presenter resume and pause run before the
 * superclass handlers, and presenter state is saved after the fragment's own.
 */
package ch.post.it.epof.android.client.ui.base.mvp;

import android.os.Bundle;

import ch.post.it.epof.android.client.ui.base.BaseFragment;

public abstract class MvpBaseFragment<P extends MvpPresenter> extends BaseFragment implements MvpFragmentView {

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

    protected abstract P getPresenter();
}
