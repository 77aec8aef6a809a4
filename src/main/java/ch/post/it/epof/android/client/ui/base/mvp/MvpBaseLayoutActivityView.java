/*
 * View contract exposing the hosting BaseLayoutActivity to a presenter.
 */
package ch.post.it.epof.android.client.ui.base.mvp;

import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

public interface MvpBaseLayoutActivityView {
    BaseLayoutActivity getMvpActivity();
}
