/*
 * Subclass of the scanner dialog that fills is4ReadPin from the fragment arguments and from saved
 * state, and tracks the content view. The builder writes the flag into the arguments Bundle.
 * onCreate reads it back before super.onCreate, so onCreateDialog sees it. After the fragment is
 * recreated, the saved-state value replaces the argument value.
 */
package ch.post.it.epof.android.client.ui.settings.securitysettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TouchIdScannerFragmentDialog_ extends TouchIdScannerFragmentDialog implements HasViews
{

    /**
     * Bundle key shared by the builder, argument injection and saved instance state, so all three
     * read and write the same entry.
     */
    public static final String IS4_READ_PIN_ARG = "is4ReadPin";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier while it is being set up, and afterwards restores
        // whichever notifier was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(
                onViewChangedNotifier_);
        // Injection runs before super.onCreate, so is4ReadPin is set before the dialog is created
        // from it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null once no view exists, for example before onCreateView or after
        // onDestroyView.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
            Bundle savedInstanceState) {
        contentView_ = super.onCreateView(layoutInflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view reference so a destroyed view is not kept alive through this field.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        // Arguments are read first and saved state second, so after recreation the saved value
        // wins.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            // If the key is missing, the field keeps its current value, which is null on a new
            // instance.
            if (args.containsKey(IS4_READ_PIN_ARG)) {
                is4ReadPin = (Boolean) args.getSerializable(IS4_READ_PIN_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag is stored even when it is null, so restoring it later yields null as well.
        outState.putSerializable(IS4_READ_PIN_ARG, is4ReadPin);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // A missing key gives null here; the dialog then shows the setup texts.
        is4ReadPin = (Boolean) savedInstanceState.getSerializable(IS4_READ_PIN_ARG);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, TouchIdScannerFragmentDialog>
    {

        @Override
        public TouchIdScannerFragmentDialog build() {
            // The builder creates the subclass rather than the base class, so argument injection
            // and state saving take place.
            TouchIdScannerFragmentDialog_ fragment_ = new TouchIdScannerFragmentDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ is4ReadPin(Boolean is4ReadPin) {
            args.putSerializable(IS4_READ_PIN_ARG, is4ReadPin);
            return this;
        }

    }

}
