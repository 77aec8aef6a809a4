/*
 * Holds the execution date chosen in the payment wizard's date step and carries it through a
 * Parcel after the base WizardStep state. The date is written as a Serializable, so a null date
 * comes back as null, and the Parcel constructor casts the result back to Date.
 */
package ch.post.it.epof.android.client.ui.widget.paymentwizard.model;

import android.os.Parcel;
import android.os.Parcelable;

import ch.post.it.epof.android.client.ui.widget.paymentwizard.view.ExecutionDateStepView;
import ch.post.it.epof.android.client.ui.widget.wizard.model.WizardStep;
import ch.post.it.epof.android.client.ui.widget.wizard.view.IBaseWizardStepView;

import java.util.Date;

public class ExecutionDateWizardStep extends WizardStep {

    public static final String STEP_NAME = "ExecutionDate";
    private Date mExecutionDate;

    public ExecutionDateWizardStep() {
        super(STEP_NAME, ExecutionDateStepView.class, true);
    }

    public Date getExecutionDate() {
        return mExecutionDate;
    }

    public void setExecutionDate(final Date executionDate) {
        this.mExecutionDate = executionDate;
    }

    public ExecutionDateWizardStep(final Date executionDate) {
        this();
        this.mExecutionDate = executionDate;
    }

    /**
     * Passes name, view class and visibility straight to WizardStep and leaves the date null. The
     * no-argument constructor instead fixes them to "ExecutionDate", ExecutionDateStepView and
     * true.
     */
    public ExecutionDateWizardStep(String name, Class<? extends IBaseWizardStepView> stepView, boolean visible) {
        super(name, stepView, visible);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(mExecutionDate);
    }

    /**
     * super(in) must come first because writeToParcel writes the base state ahead of the date.
     */
    protected ExecutionDateWizardStep(Parcel in) {
        super(in);
        mExecutionDate = (Date) in.readSerializable();
    }

    public static final Parcelable.Creator<ExecutionDateWizardStep> CREATOR = new Parcelable.Creator<ExecutionDateWizardStep>() {
        public ExecutionDateWizardStep createFromParcel(Parcel source) {
            return new ExecutionDateWizardStep(source);
        }

        public ExecutionDateWizardStep[] newArray(int size) {
            return new ExecutionDateWizardStep[size];
        }
    };

}
