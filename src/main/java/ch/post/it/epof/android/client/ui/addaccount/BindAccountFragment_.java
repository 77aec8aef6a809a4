/*
 * Adds runtime wiring to BindAccountFragment. It injects fragment arguments and saved state into
 * the base fields, loads three error strings from resources, and binds the form views and the
 * add-another click listener once the view exists. It also routes the prefillForm calls onto the
 * UI thread or a background thread. Control runs onCreate → init_ (resources, then arguments, then
 * saved state) → base onCreate, and later onCreateView → onViewCreated → onViewChanged, which ends
 * in afterViewInitialized. builder() returns a FragmentBuilder_ that stores values under the *_ARG
 * keys in the Bundle that injectFragmentArguments_ reads back.
 */
package ch.post.it.epof.android.client.ui.addaccount;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.domain.model.EPostPay;
import ch.post.it.epof.android.client.domain.model.MdpRegistrationData;
import ch.post.it.epof.android.client.domain.model.User;
import ch.post.it.epof.android.client.rest.dto.FinancialInstituteDto;
import ch.post.it.epof.android.client.rest.dto.PaymentContract;
import ch.post.it.epof.android.client.rest.dto.clx.ClxContractResponseDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.PageDto;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BindAccountFragment_ extends BindAccountFragment implements HasViews, OnViewChangedListener {
    /**
     * Bundle keys written by FragmentBuilder_ and read by injectFragmentArguments_. Each equals
     * the name of the base field it fills, and the mdpRegistrationData, mFinancialInstitute and
     * mIsEditMode keys also match the literal keys used in onSaveInstanceState.
     */
    public static final String M_ACCOUNT_TYPE_ARG = "mAccountType";
    public static final String M_PAYMENT_CONTRACT_ARG = "mPaymentContract";
    public static final String M_CLX_CONTRACT_RESPONSE_DTO_ARG = "mClxContractResponseDto";
    public static final String M_PAGES_ARG = "mPages";
    public static final String M_E_POST_PAY_ARG = "mEPostPay";
    public static final String MDP_REGISTRATION_DATA_ARG = "mdpRegistrationData";
    public static final String M_FINANCIAL_INSTITUTE_ARG = "mFinancialInstitute";
    public static final String M_IS_EDIT_MODE_ARG = "mIsEditMode";
    /**
     * Root view returned from onCreateView. It is null before that and again after onDestroyView,
     * which is why internalFindViewById returns null outside that window.
     */
    private View contentView_;
    /**
     * Per-instance notifier that holds the listener registered in init_ and fires it from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier as the static current one so the
        // registerOnViewChangedListener call inside init_ lands here. The previous notifier is put
        // back afterwards, so fragments created later register with their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the base class already sees injected arguments,
        // restored state and resource strings when its own onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller assigns. It returns null when no view exists
        // or when the id is not in the layout.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply its own view, and only when it returns null is
        // fragment_bind_account inflated. attachToRoot is false because the fragment manager adds
        // the view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_bind_account, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference bound in onViewChanged, so a fragment that outlives its view,
        // for example on the back stack, does not keep the destroyed hierarchy reachable.
        contentView_ = null;
        mSaveAndAddAnotherAccount = null;
        mFinancialInstituteView = null;
        mContractView = null;
        accountNumber = null;
        accountDescription = null;
        accountDefault = null;
        accountName = null;
        accountStreet = null;
        accountZip = null;
        accountCity = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() is non-null here because onCreate runs after the fragment is attached.
        Resources resources_ = getActivity().getResources();
        // Registers with the notifier installed in onCreate, so onViewChanged runs when
        // onViewCreated notifies.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        paymentErrorSwiftContent = resources_.getString(R.string.invalid_value);
        paymentErrorIbanContent = resources_.getString(R.string.payment_error_iban_content);
        paymentErrorEmpty = resources_.getString(R.string.payment_error_empty);
        // Arguments are applied first and saved state second. After re-creation, a restored
        // mdpRegistrationData, mFinancialInstitute or mIsEditMode therefore replaces the argument
        // value.
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
        // Without this, Android never calls onCreateOptionsMenu, so actionSave would not be
        // assigned.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after super.onViewCreated, when contentView_ is already set, so
        // the lookups in onViewChanged find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout lacks that id. That is why the add-another button
        // is checked before a listener is attached.
        mSaveAndAddAnotherAccount = ((Button) hasViews.internalFindViewById(R.id.bind_account_action_add_another));
        mFinancialInstituteView = ((TextView) hasViews.internalFindViewById(R.id.bind_account_financial_institute));
        mContractView = ((TextView) hasViews.internalFindViewById(R.id.bind_account_contract));
        accountNumber = ((MaterialEditText) hasViews.internalFindViewById(R.id.account_number));
        accountDescription = ((MaterialEditText) hasViews.internalFindViewById(R.id.account_description));
        accountDefault = ((CheckBox) hasViews.internalFindViewById(R.id.bind_account_standard));
        accountName = ((MaterialEditText) hasViews.internalFindViewById(R.id.account_name));
        accountStreet = ((MaterialEditText) hasViews.internalFindViewById(R.id.account_street));
        accountZip = ((MaterialEditText) hasViews.internalFindViewById(R.id.account_zip));
        accountCity = ((MaterialEditText) hasViews.internalFindViewById(R.id.account_town));
        if (mSaveAndAddAnotherAccount!= null) {
            mSaveAndAddAnotherAccount.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BindAccountFragment_.this.addAnotherAccount();
                }
            });
        }
        // Called last so the base code sees every view field already bound and the click listener
        // in place.
        afterViewInitialized();
    }

    private void injectFragmentArguments_() {
        // With no Bundle or no matching key, the base field keeps its current value. A key that is
        // present with a null value sets the field to null.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(M_ACCOUNT_TYPE_ARG)) {
                mAccountType = ((BindAccountFragment.AccountType) args_.getSerializable(M_ACCOUNT_TYPE_ARG));
            }
            if (args_.containsKey(M_PAYMENT_CONTRACT_ARG)) {
                mPaymentContract = ((PaymentContract) args_.getSerializable(M_PAYMENT_CONTRACT_ARG));
            }
            if (args_.containsKey(M_CLX_CONTRACT_RESPONSE_DTO_ARG)) {
                mClxContractResponseDto = ((ClxContractResponseDto) args_.getSerializable(M_CLX_CONTRACT_RESPONSE_DTO_ARG));
            }
            if (args_.containsKey(M_PAGES_ARG)) {
                mPages = ((ArrayList<PageDto> ) args_.getSerializable(M_PAGES_ARG));
            }
            if (args_.containsKey(M_E_POST_PAY_ARG)) {
                mEPostPay = ((EPostPay) args_.getSerializable(M_E_POST_PAY_ARG));
            }
            if (args_.containsKey(MDP_REGISTRATION_DATA_ARG)) {
                mdpRegistrationData = ((MdpRegistrationData) args_.getSerializable(MDP_REGISTRATION_DATA_ARG));
            }
            if (args_.containsKey(M_FINANCIAL_INSTITUTE_ARG)) {
                mFinancialInstitute = ((FinancialInstituteDto) args_.getSerializable(M_FINANCIAL_INSTITUTE_ARG));
            }
            if (args_.containsKey(M_IS_EDIT_MODE_ARG)) {
                mIsEditMode = args_.getBoolean(M_IS_EDIT_MODE_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu is inflated and actionSave captured before super runs, so the base
        // onCreateOptionsMenu can already use actionSave.
        menuInflater.inflate(R.menu.menu_bind_account, menu);
        actionSave = menu.findItem(R.id.action_save);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only these five fields are kept across re-creation. The other values come back through
        // getArguments(), which Android retains with the fragment.
        super.onSaveInstanceState(outState);
        outState.putSerializable("mdpRegistrationData", mdpRegistrationData);
        outState.putSerializable("mFinancialInstitute", mFinancialInstitute);
        outState.putBoolean("mIsEditMode", mIsEditMode);
        outState.putBoolean("formPrefilled", formPrefilled);
        outState.putBoolean("mformChanged", mformChanged);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // On first creation there is no saved state, so the argument values stand.
            return ;
        }
        mdpRegistrationData = ((MdpRegistrationData) savedInstanceState.getSerializable("mdpRegistrationData"));
        mFinancialInstitute = ((FinancialInstituteDto) savedInstanceState.getSerializable("mFinancialInstitute"));
        // Missing boolean keys read as false.
        mIsEditMode = savedInstanceState.getBoolean("mIsEditMode");
        formPrefilled = savedInstanceState.getBoolean("formPrefilled");
        mformChanged = savedInstanceState.getBoolean("mformChanged");
    }

    @Override
    void prefillForm(final Contact paramContact) {
        // Runs the base prefillForm(Contact) on the UI thread with no delay, so it can be called
        // from any thread and still fill the form views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BindAccountFragment_.super.prefillForm(paramContact);
            }
        }, 0L);
    }

    @Override
    void prefillForm(final User paramUser) {
        // Same as the Contact overload: the base prefillForm(User) is posted to the UI thread with
        // no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BindAccountFragment_.super.prefillForm(paramUser);
            }
        }, 0L);
    }

    @Override
    void prefillForm() {
        // Runs the base prefillForm() on BackgroundExecutor's worker thread and returns at once.
        // The base work therefore must not touch views directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BindAccountFragment_.super.prefillForm();
                } catch (final Throwable e) {
                    // Anything thrown in the background task is forwarded to the process-wide
                    // default uncaught-exception handler, together with the current worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder. Each setter stores one value in the inherited args Bundle under its *_ARG
     * key and returns the builder for chaining.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, BindAccountFragment>
    {


        @Override
        public BindAccountFragment build() {
            // Creates the subclass rather than BindAccountFragment so the argument injection and
            // view binding above take effect. The Bundle is attached before the fragment is added.
            BindAccountFragment_ fragment_ = new BindAccountFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mAccountType(BindAccountFragment.AccountType mAccountType) {
            // A null value is still stored as a present key, so injectFragmentArguments_ will set
            // the field to null.
            args.putSerializable(M_ACCOUNT_TYPE_ARG, mAccountType);
            return this;
        }

        public FragmentBuilder_ mPaymentContract(PaymentContract mPaymentContract) {
            args.putSerializable(M_PAYMENT_CONTRACT_ARG, mPaymentContract);
            return this;
        }

        public FragmentBuilder_ mClxContractResponseDto(ClxContractResponseDto mClxContractResponseDto) {
            args.putSerializable(M_CLX_CONTRACT_RESPONSE_DTO_ARG, mClxContractResponseDto);
            return this;
        }

        public FragmentBuilder_ mPages(ArrayList<PageDto> mPages) {
            args.putSerializable(M_PAGES_ARG, mPages);
            return this;
        }

        public FragmentBuilder_ mEPostPay(EPostPay mEPostPay) {
            args.putSerializable(M_E_POST_PAY_ARG, mEPostPay);
            return this;
        }

        public FragmentBuilder_ mdpRegistrationData(MdpRegistrationData mdpRegistrationData) {
            args.putSerializable(MDP_REGISTRATION_DATA_ARG, mdpRegistrationData);
            return this;
        }

        public FragmentBuilder_ mFinancialInstitute(FinancialInstituteDto mFinancialInstitute) {
            args.putSerializable(M_FINANCIAL_INSTITUTE_ARG, mFinancialInstitute);
            return this;
        }

        public FragmentBuilder_ mIsEditMode(boolean mIsEditMode) {
            args.putBoolean(M_IS_EDIT_MODE_ARG, mIsEditMode);
            return this;
        }

    }

}
