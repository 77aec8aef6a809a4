/*
 * Subclass of the date-edit fragment that injects its argument, creates its presenter, binds its
 * two views and inflates its menu. In onCreate the argument and any saved order are loaded before
 * the base onCreate runs. After onViewCreated the notifier binds the text field and the input
 * layout, then calls initBaseView. The builder stores the order as a serializable argument, and
 * onSaveInstanceState writes the current, possibly edited, order under the same key.
 */
package ch.post.it.epof.android.client.ui.spb.spbshippingorderdateedit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;

import com.google.android.material.textfield.TextInputLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SpbShippingOrderDateEditFragment_ extends SpbShippingOrderDateEditFragment
    implements HasViews, OnViewChangedListener {

  public static final String M_SHIPPING_ORDER_DTO_ARG = "mShippingOrderDto";

  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Registration in init_ goes to the notifier made current here; the previous notifier is
    // restored once super.onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    // init_ must run first: the base onCreate calls getPresenter, which would return null before
    // mPresenter is assigned.
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Before onCreateView, or after onDestroyView, there is no view, so lookups return null.
    if (contentView_ == null) {
      return null;
    }
    return (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // Falls back to inflating the fragment's own layout when the superclass supplies no view.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_swisspostbox_date_edit, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The references are cleared so the destroyed view hierarchy is not held; they are bound again
    // on the next onViewCreated.
    contentView_ = null;
    mDateTextInputLayout = null;
    mDateEditText = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    // Each creation gets a new presenter whose context is the host activity.
    mPresenter = SpbShippingOrderDateEditPresenter_.getInstance_(getActivity());
    // Runs after argument injection, so after recreation a saved order, with the date the user
    // picked, replaces the original argument.
    restoreSavedInstanceState_(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    mDateTextInputLayout = (TextInputLayout) hasViews.internalFindViewById(R.id.spb_shipping_edit_date_layout);
    mDateEditText = (EditText) hasViews.internalFindViewById(R.id.spb_shipping_order_edit_date);
    initBaseView();
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    if (args_!= null) {
      if (args_.containsKey(M_SHIPPING_ORDER_DTO_ARG)) {
        mShippingOrderDto = ((SwissPostBoxShippingOrderDto) args_.getSerializable(M_SHIPPING_ORDER_DTO_ARG));
      }
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    menuInflater.inflate(R.menu.menu_swisspostbox_details_date_edit, menu);
    super.onCreateOptionsMenu(menu, menuInflater);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable(M_SHIPPING_ORDER_DTO_ARG, mShippingOrderDto);
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      return;
    }
    // Reads the order without checking the key; a state bundle without it yields null.
    mShippingOrderDto = ((SwissPostBoxShippingOrderDto) savedInstanceState.getSerializable(M_SHIPPING_ORDER_DTO_ARG));
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, SpbShippingOrderDateEditFragment> {

    @Override
    public SpbShippingOrderDateEditFragment build() {
      SpbShippingOrderDateEditFragment_ fragment_ = new SpbShippingOrderDateEditFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ mShippingOrderDto(SwissPostBoxShippingOrderDto mShippingOrderDto) {
      args.putSerializable(M_SHIPPING_ORDER_DTO_ARG, mShippingOrderDto);
      return this;
    }
  }

}
