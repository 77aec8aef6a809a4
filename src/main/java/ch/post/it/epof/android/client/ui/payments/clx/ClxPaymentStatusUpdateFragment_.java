/*
 * Subclass of ClxPaymentStatusUpdateFragment that hooks the fragment into the AndroidAnnotations
 * view lifecycle. onCreate registers this fragment on its own notifier, then injects arguments,
 * the agreement manager and saved state before the superclass runs. onCreateView keeps the root
 * view, and onViewCreated fires onViewChanged, which binds the view fields and then calls
 * afterViews. onSaveInstanceState and restoreSavedInstanceState_ carry the update response,
 * institute info and contract id across recreation. FragmentBuilder_ packs the four argument lists
 * into the arguments bundle that injectFragmentArguments_ reads back.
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
import ch.post.it.epof.android.client.rest.dto.InvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.clx.UpdatePaymentStatusResponseDto;
import ch.post.it.epof.android.client.ui.widget.StatusView;
import ch.post.it.epof.android.client.ui.widget.clxform.ClxFormView;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClxPaymentStatusUpdateFragment_
    extends ClxPaymentStatusUpdateFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys; each equals the literal key that FragmentBuilder_ writes, because
     * injectFragmentArguments_ reads through these constants while the builder writes through
     * string literals.
     */
    public final static String M_INVOICE_IDS_ARG = "mInvoiceIds";
    public final static String M_INVOICE_WITH_ADDITIONAL_DATA_DTOS_ARG = "mInvoiceWithAdditionalDataDtos";
    public final static String M_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTOS_ARG = "mUserPaymentWithAdditionalDataDtos";
    public final static String M_DOCUMENT_IDS_ARG = "mDocumentIds";
    /**
     * Root view kept from onCreateView; it is null before creation and after onDestroyView, and
     * internalFindViewById then returns null.
     */
    private View contentView_;
    /**
     * Notifier owned by this instance; it holds the listener registered in init_ and is fired from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one so that registerOnViewChangedListener in
        // init_ lands on it; the previous notifier is put back at the end so the swap does not
        // outlast this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so arguments, the agreement manager and restored state are
        // already set when the superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass's view takes precedence, and the default layout is inflated only when it
        // returns null; attachToRoot is false because the fragment manager adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.clx_payment_status_update_form, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and the bound views makes internalFindViewById return null and drops
        // references to the destroyed view hierarchy while the fragment object lives on.
        contentView_ = null;
        mFinancialInstituteNameTextView = null;
        mFinancialInstituteLogoImageView = null;
        mFinancialInstituteHeader = null;
        mStatusView = null;
        mGenericForm = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // getActivity is non-null here because onCreate runs only while the fragment is attached.
        mAgreementManager = AgreementManager_.getInstance_(getActivity());
        // Runs after argument injection; only the three saved fields are restored, while the
        // argument fields are read again from the arguments bundle on every creation.
        restoreSavedInstanceState_(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected below are not called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on the registered listener, which is this fragment, after the
        // superclass has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById and so through contentView_; an id missing
        // from the layout leaves its field null.
        mFinancialInstituteNameTextView = ((TextView) hasViews.internalFindViewById(R.id.financial_institute_textview));
        mFinancialInstituteLogoImageView = ((ImageView) hasViews.internalFindViewById(R.id.financial_institute_logo));
        mFinancialInstituteHeader = hasViews.internalFindViewById(R.id.financial_institute_header);
        mStatusView = ((StatusView) hasViews.internalFindViewById(R.id.clx_status));
        mGenericForm = ((ClxFormView) hasViews.internalFindViewById(R.id.clx_generic_form));
        // afterViews runs only once all five view fields are bound.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(M_INVOICE_IDS_ARG)) {
                // Unchecked cast; the builder stores the list with putSerializable, so reading it
                // back yields that same ArrayList type.
                mInvoiceIds = ((ArrayList<Long> ) args_.getSerializable(M_INVOICE_IDS_ARG));
            }
            if (args_.containsKey(M_INVOICE_WITH_ADDITIONAL_DATA_DTOS_ARG)) {
                mInvoiceWithAdditionalDataDtos = ((ArrayList<InvoiceWithAdditionalDataDto> ) args_.getSerializable(M_INVOICE_WITH_ADDITIONAL_DATA_DTOS_ARG));
            }
            if (args_.containsKey(M_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTOS_ARG)) {
                mUserPaymentWithAdditionalDataDtos = ((ArrayList<UserPaymentWithAdditionalDataDto> ) args_.getSerializable(M_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTOS_ARG));
            }
            if (args_.containsKey(M_DOCUMENT_IDS_ARG)) {
                // Uses the string-list getter because the builder stores document ids with
                // putStringArrayList.
                mDocumentIds = args_.getStringArrayList(M_DOCUMENT_IDS_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This menu is inflated before the superclass call, so its items are added before any
        // items the superclass adds.
        inflater.inflate(R.menu.menu_clx_update_payment_status, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar up arrow and the continue item are consumed here; every other item goes
            // to the superclass.
            case android.R.id.home:
                handleBackAction();
                return true;
            case R.id.update_payment_continue_item:
                handleContinueAction();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those read in restoreSavedInstanceState_.
        outState.putSerializable("mUpdatePaymentResponse", mUpdatePaymentResponse);
        outState.putSerializable("mFinancialInstituteInfo", mFinancialInstituteInfo);
        outState.putInt("currentClxContractId", currentClxContractId);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On first creation there is no bundle, and the fields keep their defaults.
        if (savedInstanceState == null) {
            return ;
        }
        mUpdatePaymentResponse = ((UpdatePaymentStatusResponseDto) savedInstanceState.getSerializable("mUpdatePaymentResponse"));
        mFinancialInstituteInfo = ((FinancialInstituteAdditionalDataDto) savedInstanceState.getSerializable("mFinancialInstituteInfo"));
        // getInt returns 0 when the key is absent.
        currentClxContractId = savedInstanceState.getInt("currentClxContractId");
    }

    @Override
    void showDialogMsg(final String msg, final CustomError Error) {
        // Posts the superclass dialog to the main thread with an empty task id and zero delay, so
        // callers on background threads can show it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClxPaymentStatusUpdateFragment_.super.showDialogMsg(msg, Error);
            }

        }
        , 0L);
    }

    /**
     * Collects arguments in the inherited args bundle, one setter per argument, each returning the
     * builder for chaining.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ClxPaymentStatusUpdateFragment>
    {


        @Override
        public ClxPaymentStatusUpdateFragment build() {
            // Builds this subclass rather than the plain superclass, so the lifecycle hooks above
            // run; the collected bundle is attached before the fragment is returned.
            ClxPaymentStatusUpdateFragment_ fragment_ = new ClxPaymentStatusUpdateFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mInvoiceIds(ArrayList<Long> mInvoiceIds) {
            args.putSerializable("mInvoiceIds", mInvoiceIds);
            return this;
        }

        public FragmentBuilder_ mInvoiceWithAdditionalDataDtos(ArrayList<InvoiceWithAdditionalDataDto> mInvoiceWithAdditionalDataDtos) {
            args.putSerializable("mInvoiceWithAdditionalDataDtos", mInvoiceWithAdditionalDataDtos);
            return this;
        }

        public FragmentBuilder_ mUserPaymentWithAdditionalDataDtos(ArrayList<UserPaymentWithAdditionalDataDto> mUserPaymentWithAdditionalDataDtos) {
            args.putSerializable("mUserPaymentWithAdditionalDataDtos", mUserPaymentWithAdditionalDataDtos);
            return this;
        }

        public FragmentBuilder_ mDocumentIds(ArrayList<String> mDocumentIds) {
            args.putStringArrayList("mDocumentIds", mDocumentIds);
            return this;
        }

    }

}
