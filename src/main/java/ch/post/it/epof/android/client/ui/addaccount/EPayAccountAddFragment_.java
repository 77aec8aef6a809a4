/*
 * Subclass that builds the host fragment from arguments and gives it its presenter and placeholder
 * view. init_ runs in onCreate before the parent's onCreate, so the parent finds the accounts and
 * the presenter already set. Once the view exists, the notifier calls onViewChanged, which binds
 * mFragmentPlaceholder and then runs afterViews. FragmentBuilder_ puts the current accounts into
 * the arguments bundle that init_ later reads back.
 */
package ch.post.it.epof.android.client.ui.addaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.WrapperPaymentContractCompositionDto;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EPayAccountAddFragment_ extends EPayAccountAddFragment implements HasViews, OnViewChangedListener {

  public static final String M_WRAP_CURRENT_EPAY_ACCOUNTS_ARG = "mWrapCurrentEpayAccounts";
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The listener registered in init_ joins this fragment's notifier, and the previous notifier
    // is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    // The parent onCreate reads mWrapCurrentEpayAccounts and mPresenter, so both must be filled in
    // first.
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Before onCreateView and after onDestroyView there is no view, so every lookup gives null.
    return contentView_ == null? null : (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      // The layout is inflated here only when the parent returns no view of its own.
      contentView_ = inflater.inflate(R.layout.fragment_epostpay_account_add, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the view references lets the old view hierarchy be released while the fragment
    // instance itself stays alive.
    contentView_ = null;
    mFragmentPlaceholder = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    mPresenter = EPayAccountAddPresenter_.getInstance_(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // This is what causes onViewChanged, and with it afterViews, to run once for each new view.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    mFragmentPlaceholder = hasViews.internalFindViewById(R.id.fragment_placeholder);
    afterViews();
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    // Missing arguments leave mWrapCurrentEpayAccounts null, and the parent onCreate would then
    // fail when it dereferences it.
    if (args_!= null) {
      if (args_.containsKey(M_WRAP_CURRENT_EPAY_ACCOUNTS_ARG)) {
        mWrapCurrentEpayAccounts = ((WrapperPaymentContractCompositionDto) args_.getSerializable(M_WRAP_CURRENT_EPAY_ACCOUNTS_ARG));
      }
    }
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, EPayAccountAddFragment> {

    @Override
    public EPayAccountAddFragment build() {
      EPayAccountAddFragment_ fragment_ = new EPayAccountAddFragment_();
      // The arguments bundle is attached to the new instance, so injectFragmentArguments_ reads it
      // back when the fragment is created again.
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ mWrapCurrentEpayAccounts(WrapperPaymentContractCompositionDto mWrapCurrentEpayAccounts) {
      args.putSerializable(M_WRAP_CURRENT_EPAY_ACCOUNTS_ARG, mWrapCurrentEpayAccounts);
      return this;
    }
  }
}
