/*
 * Adds resource loading and view tracking to the bind-account progress dialog. In onCreate it
 * reads the bind_account_progress_dialog string into dialogContent before the base onCreate, so
 * the dialog built afterwards shows that message. It keeps the root view from onCreateView for
 * internalFindViewById and clears it in onDestroyView. builder() creates instances carrying an
 * argument Bundle.
 */
package ch.post.it.epof.android.client.ui.addaccount;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.post.it.epof.android.client.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BindAccountProgressFragmentDialog_ extends BindAccountProgressFragmentDialog implements HasViews {
    /**
     * Null whenever no view exists, which makes internalFindViewById return null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier around init_ and the base onCreate, then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's type. It returns null when there is no view or no
        // matching id.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Base cleanup runs first, and then the root reference is dropped so it is not kept past
        // the view's life.
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Needs the attached activity, which is available during onCreate.
        Resources resources_ = getActivity().getResources();
        dialogContent = resources_.getString(R.string.bind_account_progress_dialog);
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, BindAccountProgressFragmentDialog>
    {


        @Override
        public BindAccountProgressFragmentDialog build() {
            // Creates the subclass so init_ runs and dialogContent is filled before the dialog is
            // built.
            BindAccountProgressFragmentDialog_ fragment_ = new BindAccountProgressFragmentDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
