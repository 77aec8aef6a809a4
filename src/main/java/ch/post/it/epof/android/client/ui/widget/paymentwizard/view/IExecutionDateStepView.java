package ch.post.it.epof.android.client.ui.widget.paymentwizard.view;

import ch.post.it.epof.android.client.ui.widget.wizard.view.IBaseWizardStepView;

import java.util.Date;

/**
 * execution date step view interface.
 */
public interface IExecutionDateStepView extends IBaseWizardStepView {

    /**
     * set the execution date to the text field.
     *
     * @param newDate the new date to pay.
     */
    void setExecutionDate(Date newDate);

    /**
     * show the validation errors.
     */
    void showValidationErrors();

    /**
     * hide the validation error.
     */
    void hideValidationErrors();
}
