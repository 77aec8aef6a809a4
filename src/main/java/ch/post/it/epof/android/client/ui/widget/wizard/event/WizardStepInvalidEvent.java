/*
 * Event with no data that disables the wizard's next button.
 */
package ch.post.it.epof.android.client.ui.widget.wizard.event;

public class WizardStepInvalidEvent {
    public WizardStepInvalidEvent() {
    }
}
