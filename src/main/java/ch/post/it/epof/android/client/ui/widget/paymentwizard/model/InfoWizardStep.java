/*
 * A payment wizard step with no state of its own, shown through InfoStepView; its Parcel form is
 * only the base WizardStep state, written and read by the superclass.
 */
package ch.post.it.epof.android.client.ui.widget.paymentwizard.model;

import android.os.Parcel;
import android.os.Parcelable;

import ch.post.it.epof.android.client.ui.widget.paymentwizard.view.InfoStepView;
import ch.post.it.epof.android.client.ui.widget.wizard.model.WizardStep;
import ch.post.it.epof.android.client.ui.widget.wizard.view.IBaseWizardStepView;

public class InfoWizardStep extends WizardStep {

    public static final String STEP_NAME = "Info";

    public InfoWizardStep() {
        super(STEP_NAME, InfoStepView.class, true);
    }

    /**
     * Lets callers choose the name, view class and visibility; the no-argument constructor fixes
     * them to "Info", InfoStepView and true.
     */
    public InfoWizardStep(String name, Class<? extends IBaseWizardStepView> stepView, boolean visible) {
        super(name, stepView, visible);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected InfoWizardStep(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<InfoWizardStep> CREATOR = new Parcelable.Creator<InfoWizardStep>() {
        public InfoWizardStep createFromParcel(Parcel source) {
            return new InfoWizardStep(source);
        }

        public InfoWizardStep[] newArray(int size) {
            return new InfoWizardStep[size];
        }
    };
}
