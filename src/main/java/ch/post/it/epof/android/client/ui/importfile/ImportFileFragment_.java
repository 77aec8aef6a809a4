/*
 * Wires ImportFileFragment to its views and presenter. onCreate creates the presenter before the
 * base onCreate uses it. onCreateView falls back to the activity_startup layout, and once the view
 * exists, onViewChanged binds mStartupLayout and runs init. builder() makes an instance carrying
 * any set arguments.
 */
package ch.post.it.epof.android.client.ui.importfile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ch.post.it.epof.android.client.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImportFileFragment_ extends ImportFileFragment implements HasViews, OnViewChangedListener {
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current around init_ so that the registration there
        // targets it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups outside the view's lifetime
        // find nothing.
        return (this.contentView_ == null) ? null : ((T) (this.contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used when the base class supplies no view.
            contentView_ = inflater.inflate(R.layout.activity_startup, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Dropping the view references lets the destroyed view be collected while the fragment
        // lives on.
        mStartupLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Creates a fresh presenter for each fragment instance, with the hosting activity as its
        // context.
        mPresenter = ImportFilePresenter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, so init and the intent check run only after the view exists.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mStartupLayout = (LinearLayout) hasViews.internalFindViewById(R.id.startup_layout);
        init();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, ImportFileFragment> {

        @Override
        public ImportFileFragment build() {
            ImportFileFragment_ fragment_ = new ImportFileFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
