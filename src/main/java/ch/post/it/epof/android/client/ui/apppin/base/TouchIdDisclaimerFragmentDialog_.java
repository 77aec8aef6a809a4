/*
 * Subclass of the disclaimer dialog that connects it to the AndroidAnnotations view API. It keeps
 * the fragment's content view for lookups by id, notifies listeners when the view is created, and
 * offers a builder that creates this subclass with its arguments.
 */
package ch.post.it.epof.android.client.ui.apppin.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TouchIdDisclaimerFragmentDialog_ extends TouchIdDisclaimerFragmentDialog
        implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed around init_ and super.onCreate so that
        // registrations made then go to it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are told only after the superclass has finished handling the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, TouchIdDisclaimerFragmentDialog> {

        @Override
        public TouchIdDisclaimerFragmentDialog build() {
            TouchIdDisclaimerFragmentDialog_ fragment_ = new TouchIdDisclaimerFragmentDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
