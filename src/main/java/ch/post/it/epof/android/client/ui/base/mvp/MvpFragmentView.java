/*
 * Fragment view contract adding queries for the hosting activity, restored state and visibility;
 * Fragment's own isVisible satisfies the last.
 */
package ch.post.it.epof.android.client.ui.base.mvp;

import androidx.appcompat.app.AppCompatActivity;

import ch.post.it.epof.android.client.ui.base.FragmentView;

public interface MvpFragmentView extends FragmentView {
    AppCompatActivity getMvpActivity();

    boolean isRestored();

    boolean isVisible();

}
