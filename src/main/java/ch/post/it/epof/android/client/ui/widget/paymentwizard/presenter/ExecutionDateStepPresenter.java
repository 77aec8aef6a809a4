/*
 * Handles the execution-date step: initStepData shows the stored date and, only while a view is
 * attached, validates it with errors visible. validate applies BankUtils.isValidExecutionDate and
 * posts a valid or invalid step event on every call; showErrors only decides whether the view's
 * error display is updated.
 */
package ch.post.it.epof.android.client.ui.widget.paymentwizard.presenter;

import ch.post.it.epof.android.client.ui.utils.BankUtils;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.model.ExecutionDateWizardStep;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.view.IExecutionDateStepView;
import ch.post.it.epof.android.client.ui.widget.wizard.presenter.BaseWizardStepPresenter;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class ExecutionDateStepPresenter extends
        BaseWizardStepPresenter<IExecutionDateStepView, ExecutionDateWizardStep> {

    public ExecutionDateStepPresenter(EventBus eventBus) {
        super(eventBus);
    }

    @Override
    public void initStepData(ExecutionDateWizardStep step) {
        initExecutionDate(step.getExecutionDate());
    }

    /**
     * With no view attached nothing is validated here, so no step event is posted until validate
     * is called directly.
     */
    private void initExecutionDate(Date executionDate) {
        if (isViewAttached()) {
            getView().setExecutionDate(executionDate);
            validate(true, executionDate);
        }
    }

    public void validate(boolean showErrors, Date executionDate) {
        if (!BankUtils.isValidExecutionDate(executionDate)) {
            if (showErrors && isViewAttached()) {
                getView().showValidationErrors();
            }
            postInvalidStepEvent();
        } else {
            if (showErrors && isViewAttached()) {
                getView().hideValidationErrors();
            }
            postValidStepEvent();
        }
    }
}
