/*
 * Sets up FolderSelectionListActivity: after the parent's onCreate it sets the activity_base
 * layout. Each setContentView variant then binds mToolbar and calls initBaseView. Its
 * IntentBuilder_ starts this activity from a Context or a Fragment, and can request a result.
 */
package ch.post.it.epof.android.client.ui.folderlist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FolderSelectionListActivity_
        extends FolderSelectionListActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current while init_ and the parent onCreate run, so any
        // listener registration goes to it; the old notifier is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored. The override below then fires onViewChanged, which
        // binds the toolbar from activity_base.
        setContentView(R.layout.activity_base);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Looks the view up in the activity's own hierarchy and casts it, unchecked, to the type
        // the caller expects.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant sends the notice, so the toolbar is bound again and
        // initBaseView runs again for each new content view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FolderSelectionListActivity_.IntentBuilder_ intent(Context context) {
        return new FolderSelectionListActivity_.IntentBuilder_(context);
    }

    public static FolderSelectionListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new FolderSelectionListActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.app_toolbar));
        // mToolbar is null if the current layout has no app_toolbar view; initBaseView still runs.
        initBaseView();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<FolderSelectionListActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FolderSelectionListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, and the fragment is kept so that a
            // result returns to it.
            super(fragment.getActivity(), FolderSelectionListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With a fragment, the result goes to that fragment. With an Activity context,
            // ActivityCompat passes lastOptions. Any other context starts the activity with no
            // request code, so no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }
    }

}
