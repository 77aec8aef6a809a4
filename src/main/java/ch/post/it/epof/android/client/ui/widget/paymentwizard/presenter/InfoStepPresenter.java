/*
 * Presenter for the wizard's information step; it adds nothing to BaseWizardStepPresenter beyond
 * passing the EventBus on, so all behaviour is inherited.
 */
package ch.post.it.epof.android.client.ui.widget.paymentwizard.presenter;

import ch.post.it.epof.android.client.ui.widget.paymentwizard.model.InfoWizardStep;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.view.IInfoStepView;
import ch.post.it.epof.android.client.ui.widget.wizard.presenter.BaseWizardStepPresenter;

import de.greenrobot.event.EventBus;

public class InfoStepPresenter
        extends BaseWizardStepPresenter<IInfoStepView, InfoWizardStep> {

    public InfoStepPresenter(EventBus eventBus) {
        super(eventBus);
    }
}
