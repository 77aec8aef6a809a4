package ch.post.it.epof.android.client.ui.widget.paymentwizard.view;

import ch.post.it.epof.android.client.ui.widget.wizard.view.IBaseWizardStepView;

/**
 * info step view interface.
 */
public interface IInfoStepView extends IBaseWizardStepView {}
