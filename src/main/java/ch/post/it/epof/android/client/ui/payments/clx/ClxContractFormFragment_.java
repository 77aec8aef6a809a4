/*
 * Subclass that wires the form fragment into the Android lifecycle. It inflates the form layout,
 * reads the contract response from the fragment arguments and restores the current contract from
 * saved state. Views are bound through an OnViewChangedNotifier that is registered during onCreate
 * and fired from onViewCreated, which then calls afterViews. It also turns the watchdog into a
 * delayed background task and the name-text display into a UI-thread task, and routes the home and
 * continue menu items to the back and continue actions.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.clx.ClxContractResponseDto;
import ch.post.it.epof.android.client.ui.widget.clxform.ClxFormView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClxContractFormFragment_
    extends ClxContractFormFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument key; it must match the strings used in injectFragmentArguments_ and the builder.
     */
    public final static String M_CLX_CONTRACT_RESPONSE_DTO_ARG = "mClxContractResponseDto";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration inside init_ attaches to it; the
        // previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the argument and saved-contract fields are filled before
        // the base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when there is no view to
        // search.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates the default layout only when the superclass supplies no view; attachToRoot
            // is false because the fragment manager adds the view itself.
            contentView_ = inflater.inflate(R.layout.crealogix_generic_form, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending watchdog so it cannot reach the views that are cleared below.
        BackgroundExecutor.cancelAll("WATCH_DOG_ADDITIONAL_DATA_NAME", false);
        super.onDestroyView();
        // Drops the view references so destroyed views are not retained; onViewChanged binds them
        // again on the next onViewCreated.
        contentView_ = null;
        mFinancialInstituteNameTextView = null;
        mFinancialInstituteLogoImageView = null;
        mFinancialInstituteHeader = null;
        mContractForm = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
        // Without this flag onCreateOptionsMenu is never called, and mActionContinue would stay
        // unset.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the superclass has finished its own view setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ClxContractFormFragment_.FragmentBuilder_ builder() {
        return new ClxContractFormFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mFinancialInstituteNameTextView = ((TextView) hasViews.internalFindViewById(R.id.financial_institute_textview));
        mFinancialInstituteLogoImageView = ((ImageView) hasViews.internalFindViewById(R.id.financial_institute_logo));
        mFinancialInstituteHeader = ((LinearLayout) hasViews.internalFindViewById(R.id.financial_institute_header));
        mContractForm = ((ClxFormView) hasViews.internalFindViewById(R.id.clx_contract_form));
        // Called last because afterViews needs the header and form views bound above.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // A missing key leaves mClxContractResponseDto null.
            if (args_.containsKey("mClxContractResponseDto")) {
                mClxContractResponseDto = ((ClxContractResponseDto) args_.getSerializable("mClxContractResponseDto"));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_continue, menu);
        mActionContinue = menu.findItem(R.id.continue_item);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;
        int itemId_ = item.getItemId();
        // The home (up) item aborts the form, the continue item sends the page, and any other item
        // goes to the superclass.
        if (itemId_ == android.R.id.home) {
            handleBackAction();
            return true;
        } else {
            if (itemId_ == R.id.continue_item) {
                handleContinueAction();
                return true;
            } else {
                retval = super.onOptionsItemSelected(item);
            }
        }
        return retval;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The superclass first writes the form values into the page model, so the contract saved
        // next includes the user's input.
        super.onSaveInstanceState(outState);
        outState.putSerializable("mClxContract", mClxContract);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // A restored contract takes priority, because afterViews reads the argument only when
        // mClxContract is null.
        mClxContract = ((ClxContractResponseDto) savedInstanceState.getSerializable("mClxContract"));
    }

    @Override
    void showFinancialInstituteNameText() {
        // Posts to the UI thread with no delay, because the caller is the background watchdog.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClxContractFormFragment_.super.showFinancialInstituteNameText();
            }

        }
        , 0L);
    }

    @Override
    void watchDogIconBackAdditionalData() {
        // The task runs after 2000 ms. Its id lets cancelAll remove it, and its serial makes tasks
        // with the same name run one at a time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("WATCH_DOG_ADDITIONAL_DATA_NAME", 2000L, "WATCH_DOG_ADDITIONAL_DATA_NAME") {


            @Override
            public void execute() {
                try {
                    ClxContractFormFragment_.super.watchDogIconBackAdditionalData();
                } catch (Throwable e) {
                    // Passes any Throwable to the default uncaught-exception handler so the
                    // executor does not swallow it.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds instances whose contract response is stored in the fragment arguments, so the value
     * survives when the fragment manager recreates the fragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ClxContractFormFragment_.FragmentBuilder_, ClxContractFormFragment>
    {


        @Override
        public ClxContractFormFragment build() {
            // Always creates the concrete subclass, so the lifecycle wiring above is in place.
            ClxContractFormFragment_ fragment_ = new ClxContractFormFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ClxContractFormFragment_.FragmentBuilder_ mClxContractResponseDto(ClxContractResponseDto mClxContractResponseDto) {
            args.putSerializable("mClxContractResponseDto", mClxContractResponseDto);
            return this;
        }

    }

}
