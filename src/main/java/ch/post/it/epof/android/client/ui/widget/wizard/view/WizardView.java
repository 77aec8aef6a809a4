/*
 * Shows a wizard as a ViewPager of step pages with previous and next buttons, and lets a
 * WizardPresenter decide what each click does. setWizardStepViews builds the Wizard model, and
 * update then installs a WizardPagerAdapter over it. Button labels and visibility are refreshed on
 * each page change. A step change first saves the visible page's input into its WizardStep through
 * updateStepData. It then moves the pager or asks the presenter to abort or finish, and tells the
 * optional step listener. The model is stored in the view's saved instance state through
 * SavedState.
 */
package ch.post.it.epof.android.client.ui.widget.wizard.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.ui.widget.wizard.adapter.WizardPagerAdapter;
import ch.post.it.epof.android.client.ui.widget.wizard.model.Wizard;
import ch.post.it.epof.android.client.ui.widget.wizard.model.WizardStep;
import ch.post.it.epof.android.client.ui.widget.wizard.presenter.WizardPresenter;

import com.hannesdorfmann.mosby.mvp.layout.MvpRelativeLayout;

import java.util.List;

/**
 * Wizard style to facilitate the navigation through a series of views to achieve certain objective.
 */
public class WizardView extends MvpRelativeLayout<IWizardView, WizardPresenter> implements IWizardView {
    /**
     * When true, handleButtonVisibility keeps both buttons hidden on later page changes.
     */
    private boolean mNoNavigationButtons;
    /**
     * When not empty, replaces the next button's label on every page.
     */
    private String mNextCustomName;
    private WizardViewPager mWizardViewPager;
    private Button mPreviousButton;
    private Button mNextButton;
    private Wizard mWizard;
    /**
     * Shows previous even on the first page, where pressing it aborts the wizard.
     */
    private boolean mAlwaysShowPrevious;
    private WizardStepViewListener mWizardStepViewListener;

    public WizardView(Context context) {
        super(context);
        // Inflating in every constructor means the buttons and pager exist before any setter or
        // update is called.
        initializeViews(context);
    }

    public WizardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public WizardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    public WizardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initializeViews(context);
    }

    @Override
    public WizardPresenter createPresenter() {
        return new WizardPresenter();
    }

    /**
     * Set the list of views that builds the steps of the wizard.
     * The order of the views reflect the order of the wizard.
     */
    public void setWizardStepViews(List<WizardStep> wizardStepViews) {
        mWizard = new Wizard(wizardStepViews);
        // Keeps every step page alive offscreen, so earlier pages and their input are not
        // destroyed while the user moves on; call update after this so pages are built from the
        // new model.
        mWizardViewPager.setOffscreenPageLimit(mWizard.getWizardSteps().size());
    }

    public void setWizardStepViewListener(WizardStepViewListener wizardStepViewListener) {
        mWizardStepViewListener = wizardStepViewListener;
    }

    public void setNextCustomName(String customName) {
        mNextCustomName = customName;
    }

    /**
     * Update the Adapter and tells the ViewPager to be redrawn.
     */
    public void update() {
        // A new adapter rebuilds all pages from the current mWizard; handleButtonVisibility needs
        // it, because hasNextStep reads the adapter's count.
        WizardPagerAdapter adapter = new WizardPagerAdapter(getContext(), mWizard);
        mWizardViewPager.setAdapter(adapter);
        handleButtonVisibility();
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaches the layout directly to this view, so the findViewById calls below search inside
        // it.
        inflater.inflate(R.layout.view_wizard, this);

        mPreviousButton = (Button) findViewById(R.id.btnPrevious);
        mPreviousButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click only reaches the presenter, which then calls back into
                // showPreviousStep.
                presenter.goToPreviousStep();
            }
        });

        mNextButton = (Button) findViewById(R.id.btnNext);
        mNextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.goToNextStep();
            }
        });

        mWizardViewPager = (WizardViewPager) findViewById(R.id.wizard_viewpager);
        // With swiping off, pages change only through setCurrentItem calls made by this class.
        mWizardViewPager.setSwipeEnabled(false);
        mWizardViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Runs after each page change, including ones made by setCurrentItem, so the
                // labels always match the current position.
                handleButtonVisibility();
            }
        });

    }

    @Override
    public WizardStep getCurrentWizardStep() {
        // Indexes the model by pager position, so the model list and the adapter's pages must be
        // in the same order.
        return mWizard.getWizardSteps().get(mWizardViewPager.getCurrentItem());
    }

    @Override
    public void showPreviousStep() {
        // On the first page, previous means abort: the presenter saves the input and posts a
        // WizardAbortEvent.
        if (mWizardViewPager.getCurrentItem() != 0) {
            int currentPosition = mWizardViewPager.getCurrentItem();
            int newPosition = currentPosition - 1;
            mWizardViewPager.setCurrentItem(newPosition);

            if (mWizardStepViewListener != null) {
                // The listener gets the step being shown first and the step being left second.
                mWizardStepViewListener.onStepChange(
                        mWizard.getWizardSteps().get(newPosition),
                        mWizard.getWizardSteps().get(currentPosition));
            }
        } else {
            presenter.abortWizard(mWizard);
        }
    }

    @Override
    public void showNextStep() {
        // Saves the current page's input before the pager moves away from it.
        updateStepData();

        // Example with three steps: at position 1, 3 > 2 so the pager moves to 2; at position 2, 3
        // > 3 is false, so the presenter finishes the wizard.
        if (hasNextStep()) {
            int currentPosition = mWizardViewPager.getCurrentItem();
            int newPosition = currentPosition + 1;
            mWizardViewPager.setCurrentItem(newPosition);

            if (mWizardStepViewListener != null) {
                WizardStep currentStep = mWizard.getWizardSteps().get(currentPosition);
                WizardStep stepToShow = mWizard.getWizardSteps().get(newPosition);
                mWizardStepViewListener.onStepChange(stepToShow, currentStep);
            }
        } else {
            // finishWizard saves the input again and runs the reload check before it posts
            // WizardFinishEvent.
            presenter.finishWizard(mWizard);
        }
    }

    @Override
    public void updateStepData() {
        // Update step data
        String stepName = mWizard.getWizardSteps().get(mWizardViewPager.getCurrentItem()).getStepName();
        // A null page view skips the update and leaves the model unchanged.
        BaseWizardStepView view = (BaseWizardStepView) mWizardViewPager.getCurrentView();

        if (view != null) {
            // The step is looked up by name and handed to the page, whose subclass can copy its
            // input into it.
            view.updateStepData(mWizard.getStepData(stepName));
        }
    }

    public void showStepWithName(String stepName) {
        // Jumps straight to a named step without saving the current page's input, and the listener
        // gets null as the step being left.
        if (stepName == null) {
            throw new IllegalArgumentException("Step name cannot be null");
        }
        int pos;
        // An unknown name throws instead of leaving the pager where it is.
        if ((pos = getStepIndex(stepName)) == -1) {
            throw new IllegalArgumentException("Step name \"" + stepName + "\" is not present in the list");
        }
        mWizardViewPager.setCurrentItem(pos);

        if (mWizardStepViewListener != null) {
            WizardStep stepToShow = mWizard.getWizardSteps().get(pos);
            mWizardStepViewListener.onStepChange(stepToShow, null);
        }

    }

    public int getStepIndex(String stepName) {
        for (int i = 0; i < mWizard.getWizardSteps().size(); i++) {
            // equals is called on stepName, so a null name throws NullPointerException; the result
            // is the first matching position, or -1 when none matches.
            if (stepName.equals(mWizard.getWizardSteps().get(i).getStepName())) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void disableNextNavigation() {
        mNextButton.setEnabled(false);
    }

    @Override
    public void enableNextNavigation() {
        mNextButton.setEnabled(true);
    }

    @Override
    public void noNavigationButtons() {
        // The flag is needed because handleButtonVisibility would otherwise make previous visible
        // again on the next page change.
        mNoNavigationButtons = true;
        mNextButton.setVisibility(GONE);
        mPreviousButton.setVisibility(GONE);
    }

    @Override
    public void showNavigationButtons() {
        mNoNavigationButtons = false;
        mNextButton.setVisibility(VISIBLE);
        mPreviousButton.setVisibility(VISIBLE);
    }

    private void handleButtonVisibility() {
        if (mNoNavigationButtons) {
            mNextButton.setVisibility(GONE);
            mPreviousButton.setVisibility(GONE);
        } else {
            //Set next button text based on fields
            String nextName;
            // Example with no custom name and three steps: pages 0 and 1 read action_continue and
            // page 2 reads finish; a custom name replaces both labels.
            if (StringUtils.isNotEmpty(mNextCustomName)) {
                nextName = mNextCustomName;
            } else {
                nextName = hasNextStep() ?
                        getResources().getText(R.string.action_continue).toString() :
                        getResources().getText(R.string.finish).toString();
            }

            // INVISIBLE instead of GONE keeps the button's space in the layout.
            mPreviousButton.setVisibility((hasPreviousStep() || mAlwaysShowPrevious) ? VISIBLE : INVISIBLE);
            mNextButton.setText(nextName);
        }
    }

    private boolean hasPreviousStep() {
        return mWizardViewPager.getCurrentItem() > 0;
    }

    private boolean hasNextStep() {
        // Requires update to have installed an adapter, otherwise getAdapter returns null and this
        // throws.
        int numberOfViews = mWizardViewPager.getAdapter().getCount();
        int currentPosition = mWizardViewPager.getCurrentItem();
        return numberOfViews > (currentPosition + 1);
    }

    @Override
    public void forceFinish() {
        // Finishes through the presenter, which still sends a reload request instead if the
        // current step asks for one.
        updateStepData();
        presenter.finishWizard(mWizard);
    }

    @Override
    public void forceReloadOfWizard() {
        updateStepData();
        // Reached from the next and finish paths when a step asks for a reload, and from a step
        // presenter's force-finish event.
        presenter.finishWizardToBeReloaded(mWizard);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Adds only the Wizard model to the base class's state.
        return new SavedState(superState, mWizard);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the state built by onSaveInstanceState, and any other Parcelable fails this
        // cast.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Replaces mWizard only, so update must be called to build pages from the restored model.
        mWizard = savedState.getWizardData();
    }

    public void setAlwaysShowPrevious(boolean alwaysShowPrevious) {
        mAlwaysShowPrevious = alwaysShowPrevious;
    }

    /**
     * Called after the pager moves; currentStep is null when the jump comes from showStepWithName.
     */
    public interface WizardStepViewListener {
        void onStepChange(WizardStep stepToShow, WizardStep currentStep);
    }

    /**
     * Parcelable holder that adds the Wizard model to the view's base state; the write and read
     * order must match.
     */
    protected static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        private final Wizard mWizard;

        public SavedState(Parcelable superState, Wizard wizard) {
            super(superState);
            mWizard = wizard;
        }

        public SavedState(Parcel in) {
            super(in);
            // Reads the Wizard that writeToParcel wrote after the base class's own fields, using
            // the Wizard class loader.
            mWizard = in.readParcelable(Wizard.class.getClassLoader());
        }

        public Wizard getWizardData() {
            return mWizard;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeParcelable(mWizard, flags);
        }
    }
}
