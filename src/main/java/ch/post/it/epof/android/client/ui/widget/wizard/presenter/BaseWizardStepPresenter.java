/*
 * Base presenter for a single wizard step. Subclasses fill in the empty init, appear and disappear
 * hooks. They report the step's state by posting the valid, invalid and force-finish event types
 * that WizardPresenter handles on the bus it registers with.
 */
package ch.post.it.epof.android.client.ui.widget.wizard.presenter;

import ch.post.it.epof.android.client.ui.widget.wizard.event.WizardForceFinishEvent;
import ch.post.it.epof.android.client.ui.widget.wizard.event.WizardStepInvalidEvent;
import ch.post.it.epof.android.client.ui.widget.wizard.event.WizardStepValidEvent;
import ch.post.it.epof.android.client.ui.widget.wizard.model.WizardStep;
import ch.post.it.epof.android.client.ui.widget.wizard.view.IBaseWizardStepView;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import de.greenrobot.event.EventBus;

public abstract class BaseWizardStepPresenter<V extends IBaseWizardStepView, D extends WizardStep>
        extends MvpBasePresenter<V> {

    /**
     * Injected bus: events reach WizardPresenter only if it is the same bus that presenter
     * registers with.
     */
    protected EventBus mEventBus;

    public BaseWizardStepPresenter(EventBus eventBus) {
        mEventBus = eventBus;
    }

    // To be overwritten
    public void initStepData(D data) {
    }

    // To be overwritten
    public void viewAppear() {
    }

    // To be overwritten
    public void viewDisappear() {
    }

    /**
     * Subclasses call this when the step's input becomes acceptable, and WizardPresenter then
     * enables the next button.
     */
    public void postValidStepEvent() {
        mEventBus.post(new WizardStepValidEvent());
    }

    public void postInvalidStepEvent() {
        mEventBus.post(new WizardStepInvalidEvent());
    }

    /**
     * WizardPresenter responds by disabling next and forcing a reload, not by finishing normally.
     */
    public void postForceFinishEvent() {
        mEventBus.post(new WizardForceFinishEvent());
    }
}
