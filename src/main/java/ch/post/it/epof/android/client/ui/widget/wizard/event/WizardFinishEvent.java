/*
 * Carries the wizard model posted when the wizard finishes, plus an optional name of the step that
 * asked for the wizard to be reloaded.
 */
package ch.post.it.epof.android.client.ui.widget.wizard.event;

import ch.post.it.epof.android.client.ui.widget.wizard.model.Wizard;

public class WizardFinishEvent {
    private Wizard mWizard;
    private String mStepNameToBeReloaded;

    public WizardFinishEvent(Wizard wizardData) {
        mWizard = wizardData;
    }

    public Wizard getWizardData() {
        return mWizard;
    }

    public void wizardMustBeReloaded(String stepName) {
        mStepNameToBeReloaded = stepName;
    }

    /**
     * Stays null unless wizardMustBeReloaded was called, which tells a plain finish apart from a
     * reload request.
     */
    public String getStepNameToBeReloaded() {
        return mStepNameToBeReloaded;
    }
}
