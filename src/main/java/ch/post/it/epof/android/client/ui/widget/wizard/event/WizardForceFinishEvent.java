/*
 * Event with no data that asks the wizard to reload.
 */
package ch.post.it.epof.android.client.ui.widget.wizard.event;

public class WizardForceFinishEvent {
    public WizardForceFinishEvent() {
    }
}
