/*
 * Base layout for a single wizard step, bound to its own step presenter through MvpRelativeLayout.
 * WizardView calls updateStepData with the step's model object so a subclass can copy its input
 * into it. The init, appear and disappear calls are passed straight to the presenter's hooks, so
 * subclasses can keep step logic in the presenter.
 */
package ch.post.it.epof.android.client.ui.widget.wizard.view;

import android.content.Context;
import android.util.AttributeSet;

import ch.post.it.epof.android.client.ui.widget.wizard.model.WizardStep;
import ch.post.it.epof.android.client.ui.widget.wizard.presenter.BaseWizardStepPresenter;

import com.hannesdorfmann.mosby.mvp.layout.MvpRelativeLayout;

public abstract class BaseWizardStepView<V extends IBaseWizardStepView, P extends BaseWizardStepPresenter<V, D>, D extends WizardStep>
        extends MvpRelativeLayout<V, P> implements IBaseWizardStepView {
    private boolean mIsRequired;

    public BaseWizardStepView(Context context) {
        super(context);
    }

    public BaseWizardStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWizardStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseWizardStepView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean isRequired() {
        return mIsRequired;
    }

    public void setIsRequired(boolean mIsRequired) {
        this.mIsRequired = mIsRequired;
    }

    /**
     * Hands the step's model to the presenter's initStepData hook, so this needs the presenter to
     * exist already.
     */
    public void initStepData(D stepData) {
        getPresenter().initStepData(stepData);
    }

    // To be overwritten
    public void onFocusStep() {
    }

    // To be overwritten
    public void updateStepData(D stepData) {
    }

    /**
     * Passes the appear notice to the presenter's viewAppear hook.
     */
    public void onViewAppearStep() {
        getPresenter().viewAppear();
    }

    /**
     * Passes the disappear notice to the presenter's viewDisappear hook.
     */
    public void onViewDisappearStep() {
        getPresenter().viewDisappear();
    }
}
