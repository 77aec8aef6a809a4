/*
 * Default presenter holding a view reference and a context, with event-bus membership tied to the
 * view lifecycle: resume registers it with the application event bus and pause unregisters it.
 * Saving and restoring state do nothing unless overridden.
 */
package ch.post.it.epof.android.client.ui.base.mvp;

import android.content.Context;
import android.os.Bundle;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MvpBasePresenter<V> implements MvpPresenter<V> {

    private static final Logger LOGGER = LoggerFactory.getLogger(MvpBasePresenter.class);

    private V mView;
    protected Context mContext;

    @Override
    public void initPresenter(V view) {
        // A null view is still stored, so getView returns null afterwards; the problem is only
        // logged at info level.
        if (view != null) {
            this.mView = view;
        } else {
            this.mView = null;
            EpofLog.i(LOGGER, "view cannot be null!");
        }
    }

    protected V getView() {
        return mView;
    }


    @Override
    public void resume() {
        EpofApplication.getEventBus().register(this);
    }

    @Override
    public void pause() {
        EpofApplication.getEventBus().unregister(this);
    }

    /**
     * No-op handler, so every subclass inherits at least this one onEvent method.
     */
    public void onEvent(DummyEvent event) {

    }

    @Override
    public void savePresenterState(Bundle outState) {

    }

    @Override
    public void restorePresenterState(Bundle savedState) {

    }

    public class DummyEvent {
    }
}
