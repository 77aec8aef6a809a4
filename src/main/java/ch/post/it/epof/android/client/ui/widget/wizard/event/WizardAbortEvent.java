/*
 * Carries the wizard model posted when the wizard is aborted, and reports the name of its first
 * step.
 */
package ch.post.it.epof.android.client.ui.widget.wizard.event;

import ch.post.it.epof.android.client.ui.widget.wizard.model.Wizard;

public class WizardAbortEvent {
    private Wizard mWizard;

    public WizardAbortEvent(Wizard wizardData) {
        mWizard = wizardData;
    }

    public Wizard getWizardData() {
        return mWizard;
    }

    public String abortedStepName() {
        // Always reads index 0, so an empty step list throws IndexOutOfBoundsException.
        return mWizard.getWizardSteps().get(0).getStepName();
    }
}
