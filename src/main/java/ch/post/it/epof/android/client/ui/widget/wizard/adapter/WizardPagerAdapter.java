package ch.post.it.epof.android.client.ui.widget.wizard.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import ch.post.it.epof.android.client.ui.widget.wizard.model.Wizard;
import ch.post.it.epof.android.client.ui.widget.wizard.model.WizardStep;
import ch.post.it.epof.android.client.ui.widget.wizard.view.BaseWizardStepView;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WizardPagerAdapter extends ViewStatePagerAdapter {

    private static final Logger LOGGER = LoggerFactory.getLogger(WizardPagerAdapter.class);

    /**
     * Keyed by step position, 0 to n-1, as copied from the wizard.
     */
    private SparseArray<WizardStep> mWizardSteps = new SparseArray<>();

    /**
     * Constructor.
     *
     * @param context The context.
     * @param wizard  The wizard.
     */
    public WizardPagerAdapter(final Context context, final Wizard wizard) {
        super(context);

        // The steps are copied once. Steps added to the wizard later are not paged.
        for (int i = 0; i < wizard.getWizardSteps().size(); i++) {
            this.mWizardSteps.append(i, wizard.getWizardSteps().get(i));
        }
    }

    /**
     * Creates the step view for the given position
     *
     * @param parent   the parent
     * @param position the position
     * @return the step view, or null if it could not be created
     */
    @Override
    protected View newView(final ViewGroup parent, final int position) {
        WizardStep step = mWizardSteps.get(position);
        BaseWizardStepView stepView = null;
        try {
            // The step's view class needs a public constructor taking only a Context. If creation
            // fails, a warning is logged and null is returned.
            stepView = (BaseWizardStepView) step.getViewType().getConstructor(Context.class).newInstance(parent.getContext());
            stepView.setIsRequired(step.isRequired());
        } catch (Exception e) {
            EpofLog.w(LOGGER, "Error on create new view", e);
        }
        return stepView;
    }

    /**
     * Called when the view gets the focus; initializes the step on first focus
     *
     * @param view     the View
     * @param position the position
     */
    @Override
    protected void onViewFocused(final View view, final int position) {
        WizardStep step = mWizardSteps.get(position);
        if (step != null) {
            // The flag lives on the step, not the view. A view recreated after the first focus
            // gets onFocusStep rather than initStepData.
            if (!step.isInitialized()) {
                step.setIsInitialized(true);
                ((BaseWizardStepView) view).initStepData(mWizardSteps.get(position));
            } else {
                ((BaseWizardStepView) view).onFocusStep();
            }
        }
    }

    @Override
    protected void onViewAppear(View view, int position) {
        WizardStep step = mWizardSteps.get(position);
        if (step != null) {
            ((BaseWizardStepView) view).onViewAppearStep();
        }
    }

    @Override
    protected void onViewDisappear(View view, int position) {
        WizardStep step = mWizardSteps.get(position);
        if (step != null) {
            ((BaseWizardStepView) view).onViewDisappearStep();
        }
    }

    /**
     * Number of wizard steps
     *
     * @return number of items
     */
    @Override
    public int getCount() {
        return this.mWizardSteps == null ? 0 : this.mWizardSteps.size();
    }
}
