/*
 * Adds resource loading and view tracking to the e-pay-ID progress dialog. In onCreate it reads
 * the content and cancel-button strings into the base fields before the base onCreate, so the
 * dialog built afterwards uses them. It keeps the root view from onCreateView for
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

public final class BindEPayIdProgressFragmentDialog_ extends BindEPayIdProgressFragmentDialog implements HasViews {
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
        super.onDestroyView();
        // Drops the root reference once the view is destroyed.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Needs the attached activity, which is available during onCreate.
        Resources resources_ = getActivity().getResources();
        // Both strings are read before the base onCreate, ahead of onCreateDialog, which passes
        // them to the builder.
        dialogContent = resources_.getString(R.string.bind_e_pay_id_dialog_content);
        dialogCancel = resources_.getString(R.string.bind_e_pay_id_dialog_cancel);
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
        extends FragmentBuilder<FragmentBuilder_, BindEPayIdProgressFragmentDialog>
    {


        @Override
        public BindEPayIdProgressFragmentDialog build() {
            // Creates the subclass so init_ runs and both strings are set before the dialog is
            // built.
            BindEPayIdProgressFragmentDialog_ fragment_ = new BindEPayIdProgressFragmentDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
