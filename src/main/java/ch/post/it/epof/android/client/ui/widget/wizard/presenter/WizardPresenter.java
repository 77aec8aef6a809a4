/*
 * Decides what the wizard's buttons do. WizardView's clicks arrive as goToPreviousStep and
 * goToNextStep. The current step's input is saved into the model first. Then the presenter moves
 * the view or posts a WizardAbortEvent or WizardFinishEvent on the application event bus. While a
 * view is attached it is also subscribed to that bus, so step events can toggle the next button or
 * trigger a reload.
 */
package ch.post.it.epof.android.client.ui.widget.wizard.presenter;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.ui.widget.wizard.event.WizardAbortEvent;
import ch.post.it.epof.android.client.ui.widget.wizard.event.WizardFinishEvent;
import ch.post.it.epof.android.client.ui.widget.wizard.event.WizardForceFinishEvent;
import ch.post.it.epof.android.client.ui.widget.wizard.event.WizardStepInvalidEvent;
import ch.post.it.epof.android.client.ui.widget.wizard.event.WizardStepValidEvent;
import ch.post.it.epof.android.client.ui.widget.wizard.model.Wizard;
import ch.post.it.epof.android.client.ui.widget.wizard.view.IWizardView;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

public class WizardPresenter extends MvpBasePresenter<IWizardView> {

    @Override
    public void attachView(IWizardView view) {
        super.attachView(view);
        // Subscribes the onEventMainThread handlers below, and detachView unregisters them, so
        // events are handled only between attach and detach.
        EpofApplication.getEventBus().register(this);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        EpofApplication.getEventBus().unregister(this);
    }

    public void goToPreviousStep() {
        getView().disableNextNavigation();
        if (isViewAttached()) {
            getView().showPreviousStep();
        }
    }

    public void goToNextStep() {
        if (isViewAttached()) {
            IWizardView view = getView();

            // Saves the visible step's input into the model before necessaryReloadOfWizard is
            // read, since an overriding step may base its answer on that input.
            view.updateStepData();

            // A step that asks for a reload ends the wizard with a reload-tagged finish event
            // instead of advancing: forceReloadOfWizard calls finishWizardToBeReloaded.
            boolean needsToReload = view.getCurrentWizardStep().necessaryReloadOfWizard();
            if (needsToReload) {
                view.forceReloadOfWizard();
            } else {
                view.showNextStep();
            }
        }
    }

    public void abortWizard(Wizard wizardData) {
        if (isViewAttached()) {
            // The current step's input is saved even on abort, so the abort event carries the
            // latest data.
            getView().updateStepData();

            EpofApplication.getEventBus().post(new WizardAbortEvent(wizardData));
        }
    }

    public void finishWizard(Wizard wizardData) {
        if (isViewAttached()) {
            IWizardView view = getView();
            view.updateStepData();

            // Same reload check as goToNextStep: a reload request replaces the normal finish
            // event.
            boolean needsToReload = view.getCurrentWizardStep().necessaryReloadOfWizard();
            if (needsToReload) {
                view.forceReloadOfWizard();
            } else {
                EpofApplication.getEventBus().post(new WizardFinishEvent(wizardData));
            }
        }
    }

    /**
     * Tags the finish event with the current step's name so the receiver knows which step asked
     * for the reload.
     */
    public void finishWizardToBeReloaded(Wizard wizardData) {
        WizardFinishEvent event = new WizardFinishEvent(wizardData);
        event.wizardMustBeReloaded(getView().getCurrentWizardStep().getStepName());
        EpofApplication.getEventBus().post(event);
    }

    /**
     * EventBus delivers onEventMainThread handlers on the main thread, so the button can be
     * changed directly here.
     */
    public void onEventMainThread(WizardStepValidEvent wizardStepValidEvent) {
        if (isViewAttached()) getView().enableNextNavigation();
    }

    public void onEventMainThread(WizardStepInvalidEvent wizardStepInvalidEvent) {
        if (isViewAttached()) getView().disableNextNavigation();
    }

    public void onEventMainThread(WizardForceFinishEvent wizardForceFinishEvent) {
        // Next stays disabled while the reload-tagged finish event is posted.
        if (isViewAttached()) {
            getView().disableNextNavigation();
            getView().forceReloadOfWizard();
        }
    }
}
