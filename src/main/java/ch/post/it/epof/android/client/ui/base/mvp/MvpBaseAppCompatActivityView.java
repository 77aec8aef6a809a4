/*
 * View contract giving a presenter access to its hosting AppCompatActivity.
 */
package ch.post.it.epof.android.client.ui.base.mvp;

import androidx.appcompat.app.AppCompatActivity;

public interface MvpBaseAppCompatActivityView {
    AppCompatActivity getMvpActivity();
}
