/*
 * Before the parent's onCreate runs, it loads the cancel dialog's three strings from the host
 * activity's resources. It also keeps a reference to the content view while one exists, so view
 * lookups return null outside that window. A change notification is sent once the view is created.
 * The static builder is the way to get an instance. The dialog must be attached to an activity
 * when onCreate runs, because init_ reads resources through getActivity().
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

public final class BindAccountCancelFragmentDialog_ extends BindAccountCancelFragmentDialog
    implements HasViews {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier =
        OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, because contentView_ is only set
    // between those two calls.
    return (contentView_ == null)?null :((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops the view reference so lookups after destruction return null rather than reaching a
    // detached view.
    contentView_ = null;
  }

  private void init_(Bundle savedInstanceState) {
    // The strings are read on every onCreate, including recreation, so they follow the current
    // resource configuration.
    Resources resources_ = getActivity().getResources();
    dialogContent = (resources_.getString(R.string.bind_account_cancel_dialog_content));
    dialogDelete = (resources_.getString(R.string.bind_account_cancel_dialog_delete));
    dialogContinue = (resources_.getString(R.string.bind_account_cancel_dialog_continue));
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static BindAccountCancelFragmentDialog_.FragmentBuilder_ builder() {
    return new BindAccountCancelFragmentDialog_.FragmentBuilder_();
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<BindAccountCancelFragmentDialog_.FragmentBuilder_, BindAccountCancelFragmentDialog> {

    @Override
    public BindAccountCancelFragmentDialog build() {
      BindAccountCancelFragmentDialog_ fragment_ = new BindAccountCancelFragmentDialog_();
      // Passes along whatever arguments the base FragmentBuilder collected; this builder adds no
      // keys of its own.
      fragment_.setArguments(args);
      return fragment_;
    }
  }

}
