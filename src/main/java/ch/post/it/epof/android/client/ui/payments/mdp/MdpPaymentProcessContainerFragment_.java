/*
 * Extends the payment-process container fragment with view binding, argument injection, menu
 * wiring and thread dispatch. onCreate runs init_ with this fragment's own notifier installed,
 * which registers the fragment as a view listener, copies the clearing number and payment id from
 * the arguments, and gets the agreement manager. onViewCreated then fires onViewChanged, which
 * looks up the four views before calling afterViews. onDestroyView drops the views and cancels the
 * delayed watchdog task, and FragmentBuilder_ writes arguments under the same keys that
 * injectFragmentArguments_ reads back.
 */
package ch.post.it.epof.android.client.ui.payments.mdp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.process.agreement.AgreementManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MdpPaymentProcessContainerFragment_
    extends MdpPaymentProcessContainerFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument key shared by FragmentBuilder_.mClearingNumber and injectFragmentArguments_, so
     * both sides stay in step.
     */
    public final static String M_CLEARING_NUMBER_ARG = "mClearingNumber";
    private View contentView_;
    public final static String M_CURRENT_MDP_PAYMENT_ID_ARG = "mCurrentMdpPaymentId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier only while init_ runs, so
        // registerOnViewChangedListener attaches to it, then restores whichever notifier was
        // active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Arguments are injected before super.onCreate, so the superclass already sees
        // mClearingNumber and mCurrentMdpPaymentId.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView has produced a view, or after onDestroyView cleared it, every lookup
        // yields null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to the base layout when the superclass supplies no view; attachToRoot is
            // false because the fragment manager adds the returned view to the container.
            contentView_ = inflater.inflate(R.layout.fragment_mdp_baselayout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cancels pending watchdog tasks by their id without interrupting one already running, so
        // the delayed call is not started against a destroyed view.
        BackgroundExecutor.cancelAll("WATCH_DOG_ADDITIONAL_DATA_NAME", false);
        super.onDestroyView();
        contentView_ = null;
        // Clears the bound views so the old hierarchy is not kept alive or used before the next
        // onCreateView.
        mFinancialInstituteNameTextView = null;
        mFinancialInstituteLogoImageView = null;
        mFinancialInstituteHeader = null;
        mMdpFragmentContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mAgreementManager = AgreementManager_.getInstance_(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the superclass is done, so view binding and afterViews
        // happen once the content view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MdpPaymentProcessContainerFragment_.FragmentBuilder_ builder() {
        return new MdpPaymentProcessContainerFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mFinancialInstituteNameTextView = hasViews.internalFindViewById(R.id.financial_institute_textview);
        mFinancialInstituteLogoImageView = hasViews.internalFindViewById(R.id.financial_institute_logo);
        mFinancialInstituteHeader = hasViews.internalFindViewById(R.id.financial_institute_header);
        mMdpFragmentContainer = hasViews.internalFindViewById(R.id.mdp_fragment_container);
        // afterViews runs only after all four fields are bound; a field is null if its id is
        // missing from the inflated layout.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Fields keep their current values when there are no arguments or a key is absent; a key
        // stored with a null value injects null.
        if (args!= null) {
            if (args.containsKey(M_CLEARING_NUMBER_ARG)) {
                mClearingNumber = ((Integer) args.getSerializable(M_CLEARING_NUMBER_ARG));
            }
            if (args.containsKey(M_CURRENT_MDP_PAYMENT_ID_ARG)) {
                mCurrentMdpPaymentId = ((Long) args.getSerializable(M_CURRENT_MDP_PAYMENT_ID_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater){
        menuInflater.inflate(R.menu.menu_mdp_payment, menu);
        // The confirm item is stored before the superclass hook runs, so super.onCreateOptionsMenu
        // can already use action_confirm.
        action_confirm = menu.findItem(R.id.action_confirm);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up button is handled here and reported as consumed; every other item goes to
        // the superclass.
        if (item.getItemId() == android.R.id.home) {
            homeClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    void showFinancialInstituteNameText() {
        // Posts the superclass implementation to the main thread with zero delay, so callers on
        // any thread can request the label update.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                MdpPaymentProcessContainerFragment_.super.showFinancialInstituteNameText();
            }

        }, 0L);
    }

    @Override
    void watchDogIconBackAdditionalData() {
        // Runs the superclass method on a background thread after 2000 ms; the id lets
        // onDestroyView cancel it, and the serial key makes tasks with the same key run one after
        // another.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("WATCH_DOG_ADDITIONAL_DATA_NAME", 2000L, "WATCH_DOG_ADDITIONAL_DATA_NAME") {


            public void execute() {
                try {
                    MdpPaymentProcessContainerFragment_.super.watchDogIconBackAdditionalData();
                } catch (Throwable e) {
                    // Failures are forwarded to the default uncaught-exception handler instead of
                    // vanishing on the background thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MdpPaymentProcessContainerFragment_.FragmentBuilder_, MdpPaymentProcessContainerFragment>
    {


        @Override
        public MdpPaymentProcessContainerFragment build() {
            // Creates the subclass so the wiring above applies;
            // builder().mClearingNumber(n).mCurrentMdpPaymentId(id).build() leaves both values in
            // args.
            MdpPaymentProcessContainerFragment_ fragment_ = new MdpPaymentProcessContainerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public MdpPaymentProcessContainerFragment_.FragmentBuilder_ mClearingNumber(Integer mClearingNumber) {
            args.putSerializable(M_CLEARING_NUMBER_ARG, mClearingNumber);
            return this;
        }

        public MdpPaymentProcessContainerFragment_.FragmentBuilder_ mCurrentMdpPaymentId(Long mCurrentMdpPaymentId) {
            args.putSerializable(M_CURRENT_MDP_PAYMENT_ID_ARG, mCurrentMdpPaymentId);
            return this;
        }

    }

}
