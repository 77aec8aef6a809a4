/*
 * Event with no data that enables the wizard's next button.
 */
package ch.post.it.epof.android.client.ui.widget.wizard.event;

public class WizardStepValidEvent {
    public WizardStepValidEvent() {
    }
}
