/*
 * Sets up a ClxPaymentFormFragment. Before the parent's onCreate, onCreate installs the notifier,
 * reads the fragment arguments, gets the AgreementManager_ instance, restores saved state, calls
 * afterInject and enables the options menu. onCreateView inflates the crealogix_payment_form
 * layout unless the parent supplies a view, and onViewCreated fires the notifier so that
 * onViewChanged binds six views and calls afterViews. Two overridden methods move their work to
 * the UI thread, and the watch-dog method runs later on a background thread under an id that
 * onDestroyView cancels. FragmentBuilder_ stores arguments under the keys that
 * injectFragmentArguments_ reads.
 */
package ch.post.it.epof.android.client.ui.payments.clx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.exception.CustomError;
import ch.post.it.epof.android.client.process.agreement.AgreementManager_;
import ch.post.it.epof.android.client.rest.dto.FinancialInstituteAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.WrapperUserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.ui.widget.StatusView;
import ch.post.it.epof.android.client.ui.widget.clxform.ClxFormView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClxPaymentFormFragment_
    extends ClxPaymentFormFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These are the argument keys. The same literals appear in injectFragmentArguments_,
     * onSaveInstanceState and the builder.
     */
    public final static String M_WRAPPER_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTOS_ARG = "mWrapperUserPaymentWithAdditionalDataDtos";
    public final static String M_BANK_CLEARING_NR_ARG = "mBankClearingNr";
    public final static String M_BANK_NAME_ARG = "mBankName";
    /**
     * The root view is held only from onCreateView until onDestroyView and is null outside that
     * span, and internalFindViewById relies on this.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is active only during init_ and the parent's onCreate, so registration
        // attaches this fragment to its own notifier and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView, or after onDestroyView, lookups return null instead of throwing, so
        // any view bound at those times is null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent is used as is, and the form layout is inflated only as a
        // fallback. attachToRoot is false because the fragment manager adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.crealogix_payment_form, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // This removes watch-dog tasks that are still waiting before the view goes away. The false
        // argument means a task that is already running is not interrupted, so it may finish after
        // this method.
        BackgroundExecutor.cancelAll("WATCH_DOG_ADDITIONAL_DATA_NAME", false);
        super.onDestroyView();
        // Clearing these fields drops references to the destroyed views. A task that is still
        // running afterwards sees null fields.
        contentView_ = null;
        mFinancialInstituteNameTextView = null;
        mFinancialInstituteLogoImageView = null;
        mFinancialInstituteHeader = null;
        mPaymentInformation = null;
        mStatusView = null;
        mGenericForm = null;
    }

    /**
     * Arguments are read first and saved state after them. After recreation the saved
     * mWrapperUserPaymentWithAdditionalDataDtos therefore replaces the value from the arguments.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mAgreementManager = AgreementManager_.getInstance_(getActivity());
        restoreSavedInstanceState_(savedInstanceState);
        afterInject();
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier fires after super.onViewCreated, when contentView_ is already set, so the
        // lookups in onViewChanged find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mFinancialInstituteNameTextView = ((TextView) hasViews.internalFindViewById(R.id.financial_institute_textview));
        mFinancialInstituteLogoImageView = ((ImageView) hasViews.internalFindViewById(R.id.financial_institute_logo));
        mFinancialInstituteHeader = ((View) hasViews.internalFindViewById(R.id.financial_institute_header));
        mPaymentInformation = ((TextView) hasViews.internalFindViewById(R.id.clx_payment_information));
        mStatusView = ((StatusView) hasViews.internalFindViewById(R.id.clx_payment_status));
        mGenericForm = ((ClxFormView) hasViews.internalFindViewById(R.id.clx_generic_form));
        afterViews();
    }

    /**
     * As with extras, a field is written only when its key is present, and null arguments leave
     * every field unchanged.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("mWrapperUserPaymentWithAdditionalDataDtos")) {
                mWrapperUserPaymentWithAdditionalDataDtos = ((WrapperUserPaymentWithAdditionalDataDto) args_.getSerializable("mWrapperUserPaymentWithAdditionalDataDtos"));
            }
            if (args_.containsKey("mBankClearingNr")) {
                mBankClearingNr = ((Integer) args_.getSerializable("mBankClearingNr"));
            }
            if (args_.containsKey("mBankName")) {
                mBankName = args_.getString("mBankName");
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_clx_payment, menu);
        // mActionContinue stays null until the menu is created, and it is also null if the menu
        // has no continue_item.
        mActionContinue = menu.findItem(R.id.continue_item);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId_ = item.getItemId();
        // The home (up) and continue items are handled here and return true. Every other item goes
        // to the parent.
        if (itemId_ == android.R.id.home) {
            handleBackAction();
            return true;
        }
        if (itemId_ == R.id.continue_item) {
            handleContinueAction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Five values are saved under keys that restoreSavedInstanceState_ reads back.
        // mBankClearingNr and mBankName are not saved; after recreation they come again from the
        // arguments, which the fragment keeps.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable("mWrapperUserPaymentWithAdditionalDataDtos", mWrapperUserPaymentWithAdditionalDataDtos);
        savedInstanceState.putSerializable("mUserPaymentWithAdditionalDataDtos", mUserPaymentWithAdditionalDataDtos);
        savedInstanceState.putStringArray("paymentIds", paymentIds);
        savedInstanceState.putSerializable("mFinancialInstituteAdditionalDataDto", mFinancialInstituteAdditionalDataDto);
        savedInstanceState.putBoolean("mResultOfCheckTnbAlreadyVerified", mResultOfCheckTnbAlreadyVerified);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On first creation the bundle is null and nothing is restored.
        if (savedInstanceState == null) {
            return ;
        }
        mWrapperUserPaymentWithAdditionalDataDtos = ((WrapperUserPaymentWithAdditionalDataDto) savedInstanceState.getSerializable("mWrapperUserPaymentWithAdditionalDataDtos"));
        mUserPaymentWithAdditionalDataDtos = ((UserPaymentWithAdditionalDataDto[]) savedInstanceState.getSerializable("mUserPaymentWithAdditionalDataDtos"));
        paymentIds = savedInstanceState.getStringArray("paymentIds");
        mFinancialInstituteAdditionalDataDto = ((FinancialInstituteAdditionalDataDto) savedInstanceState.getSerializable("mFinancialInstituteAdditionalDataDto"));
        // getBoolean gives false if the key is missing.
        mResultOfCheckTnbAlreadyVerified = savedInstanceState.getBoolean("mResultOfCheckTnbAlreadyVerified");
    }

    @Override
    void showDialogMsg(final String title, final CustomError serverErrorInfo) {
        // The parent method runs on the main thread through UiThreadExecutor, so this method can
        // be called from a background task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClxPaymentFormFragment_.super.showDialogMsg(title, serverErrorInfo);
            }
        }, 0);
    }

    @Override
    void showFinancialInstituteNameText() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClxPaymentFormFragment_.super.showFinancialInstituteNameText();
            }
        }, 0);
    }

    @Override
    void watchDogIconBackAdditionalData() {
        // The parent method runs on a background thread after a 2000 ms delay. The id lets
        // onDestroyView cancel the task, and the serial value queues calls with the same name to
        // run one after another.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("WATCH_DOG_ADDITIONAL_DATA_NAME", 2000, "WATCH_DOG_ADDITIONAL_DATA_NAME") {

            @Override
            public void execute() {
                try {
                    ClxPaymentFormFragment_.super.watchDogIconBackAdditionalData();
                } catch (Throwable e) {
                    // A failure is passed to the default uncaught-exception handler so that it is
                    // not lost on the background thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ClxPaymentFormFragment_.FragmentBuilder_, ClxPaymentFormFragment>
    {


        @Override
        public ClxPaymentFormFragment build() {
            // build creates the subclass so that argument injection and view binding happen, and
            // the arguments collected by the setters become its arguments.
            ClxPaymentFormFragment_ fragment_ = new ClxPaymentFormFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ClxPaymentFormFragment_.FragmentBuilder_ mWrapperUserPaymentWithAdditionalDataDtos(WrapperUserPaymentWithAdditionalDataDto mWrapperUserPaymentWithAdditionalDataDtos) {
            // The keys written here match those that injectFragmentArguments_ reads.
            args.putSerializable("mWrapperUserPaymentWithAdditionalDataDtos", mWrapperUserPaymentWithAdditionalDataDtos);
            return this;
        }

        public ClxPaymentFormFragment_.FragmentBuilder_ mBankClearingNr(Integer mBankClearingNr) {
            args.putSerializable("mBankClearingNr", mBankClearingNr);
            return this;
        }

        public ClxPaymentFormFragment_.FragmentBuilder_ mBankName(String mBankName) {
            args.putString("mBankName", mBankName);
            return this;
        }

    }

}
