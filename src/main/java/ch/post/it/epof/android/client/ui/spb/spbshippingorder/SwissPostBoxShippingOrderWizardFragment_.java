/*
 * Subclass of the shipping-order wizard fragment that fills the parent's fields from its arguments
 * and saved state, binds its WizardView and adds its options menu, using the AndroidAnnotations
 * hooks. FragmentBuilder_ writes up to five values into the arguments bundle under the M_*_ARG
 * keys. onCreate reads them back into fields, then applies any saved state on top, all before the
 * parent's onCreate runs. After the view exists, onViewCreated fires this instance's notifier, so
 * onViewChanged looks up the WizardView and calls afterView. onSaveInstanceState and
 * restoreSavedInstanceState_ must use the same literal keys.
 */
package ch.post.it.epof.android.client.ui.spb.spbshippingorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model.ShippingAddressDetails;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model.ShippingAddressOptions;
import ch.post.it.epof.android.client.ui.widget.wizard.view.WizardView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SwissPostBoxShippingOrderWizardFragment_
    extends SwissPostBoxShippingOrderWizardFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the builder setters and injectFragmentArguments_; if only one side
     * is renamed, the field silently keeps its default.
     */
    public final static String M_DOCUMENT_ARG = "mDocument";
    public final static String M_EDITING_ARG = "mEditing";
    public final static String M_HIDE_PREV_NEXT_BUTTONS_ARG = "mHidePrevNextButtons";
    public final static String M_SELECTED_STEP_ARG = "mSelectedStep";
    public final static String M_SHIPPING_ORDER_DTO_ARG = "mShippingOrderDto";
    /**
     * Holds the root view only between onCreateView and onDestroyView; outside that window it is
     * null.
     */
    private View contentView_;
    /**
     * Per-instance notifier: onCreate makes it current so init_ registers this fragment on it, and
     * onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View> T internalFindViewById(int id) {
        // Lookups before onCreateView or after onDestroyView return null instead of failing on a
        // missing root view.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, registrations made in init_ and in the parent's onCreate
        // go to it. The previous notifier is put back afterwards so the swap does not reach past
        // this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the argument and restored values are already in the fields
        // when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's own view setup, so onViewChanged binds mWizardView and calls
        // afterView against a fully created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent wins. Otherwise the wizard layout is inflated without
        // attaching, because the fragment manager attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.spb_shipping_wizard_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping both references lets the old view hierarchy be released while the fragment
        // instance survives; they are bound again on the next onViewChanged.
        contentView_ = null;
        mWizardView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast assumes the spb_shipping_wizard id is a WizardView. If the layout lacks that
        // id, mWizardView is null when afterView runs.
        mWizardView = ((WizardView) hasViews.internalFindViewById(R.id.spb_shipping_wizard));
        afterView();
    }

    private void injectFragmentArguments_() {
        Bundle args = this.getArguments();
        // A field is overwritten only when its key is present, so omitted arguments leave the
        // field's initial value in place.
        if (args!= null) {
            if (args.containsKey(M_EDITING_ARG)) {
                mEditing = args.getBoolean(M_EDITING_ARG);
            }
            if (args.containsKey(M_DOCUMENT_ARG)) {
                mDocument = ((Document) args.getSerializable(M_DOCUMENT_ARG));
            }
            if (args.containsKey(M_SELECTED_STEP_ARG)) {
                mSelectedStep = args.getString(M_SELECTED_STEP_ARG);
            }
            if (args.containsKey(M_HIDE_PREV_NEXT_BUTTONS_ARG)) {
                mHidePrevNextButtons = args.getBoolean(M_HIDE_PREV_NEXT_BUTTONS_ARG);
            }
            if (args.containsKey(M_SHIPPING_ORDER_DTO_ARG)) {
                mShippingOrderDto = ((SwissPostBoxShippingOrderDto) args.getSerializable(M_SHIPPING_ORDER_DTO_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu items are inflated before the parent's onCreateOptionsMenu runs, so the parent
        // sees them in the menu.
        inflater.inflate(R.menu.menu_spb_shipping_wizard, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mDocument and mEditing are not saved; after recreation they come only from the
        // arguments.
        outState.putString("mSelectedStep", mSelectedStep);
        outState.putBoolean("mHidePrevNextButtons", mHidePrevNextButtons);
        outState.putSerializable("mShippingOrderDto", mShippingOrderDto);
        outState.putSerializable("mShippingAddressOptions", mShippingAddressOptions);
        outState.putSerializable("mShippingAddressDetails", mShippingAddressDetails);
        outState.putSerializable("mSwissPostBoxShippingOrderDtos", mSwissPostBoxShippingOrderDtos);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // Unlike argument injection, there are no containsKey checks, so a missing key yields null
        // or false and replaces the argument value. For example, true from the arguments becomes
        // false if the saved bundle lacks mHidePrevNextButtons.
        mSelectedStep = ((String) savedInstanceState.getString("mSelectedStep"));
        mHidePrevNextButtons = savedInstanceState.getBoolean("mHidePrevNextButtons");
        mShippingOrderDto = ((SwissPostBoxShippingOrderDto) savedInstanceState.getSerializable("mShippingOrderDto"));
        mShippingAddressOptions = ((ShippingAddressOptions) savedInstanceState.getSerializable("mShippingAddressOptions"));
        mShippingAddressDetails = ((ShippingAddressDetails) savedInstanceState.getSerializable("mShippingAddressDetails"));
        mSwissPostBoxShippingOrderDtos = ((SwissPostBoxShippingOrderDto[]) savedInstanceState.getSerializable("mSwissPostBoxShippingOrderDtos"));
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SwissPostBoxShippingOrderWizardFragment>
    {


        @Override
        public SwissPostBoxShippingOrderWizardFragment build() {
            // Always builds the subclass, so the injection hooks run even though the declared
            // return type is the parent class.
            SwissPostBoxShippingOrderWizardFragment_ fragment_ = new SwissPostBoxShippingOrderWizardFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter writes one argument and returns the builder, so calls chain before build.
         */
        public FragmentBuilder_ mEditing(boolean mEditing) {
            args.putBoolean(M_EDITING_ARG, mEditing);
            return this;
        }

        public FragmentBuilder_ mDocument(Document mDocument) {
            args.putSerializable(M_DOCUMENT_ARG, mDocument);
            return this;
        }

        public FragmentBuilder_ mSelectedStep(String mSelectedStep) {
            args.putString(M_SELECTED_STEP_ARG, mSelectedStep);
            return this;
        }

        public FragmentBuilder_ mHidePrevNextButtons(boolean mHidePrevNextButtons) {
            args.putBoolean(M_HIDE_PREV_NEXT_BUTTONS_ARG, mHidePrevNextButtons);
            return this;
        }

        public FragmentBuilder_ mShippingOrderDto(SwissPostBoxShippingOrderDto mShippingOrderDto) {
            args.putSerializable(M_SHIPPING_ORDER_DTO_ARG, mShippingOrderDto);
            return this;
        }

    }

}
