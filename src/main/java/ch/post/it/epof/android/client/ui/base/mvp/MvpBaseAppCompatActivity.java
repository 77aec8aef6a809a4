/*
 * Base AppCompatActivity that forwards resume, pause and state saving to a presenter the subclass
 * supplies, calling it before super on resume and pause and after super when saving.
 */
package ch.post.it.epof.android.client.ui.base.mvp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class MvpBaseAppCompatActivity<P extends MvpPresenter> extends AppCompatActivity implements MvpBaseAppCompatActivityView {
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
     * Must return a non-null presenter by the first lifecycle callback.
     */
    protected abstract P getPresenter();
}
