/*
 * Holds the ordered list of wizard steps and writes it to a Parcel so it can be kept in Android
 * saved state. Steps are found by name. The public constructor keeps the list it is given by
 * reference, so changes made through getWizardSteps also show up in the caller's list.
 */
package ch.post.it.epof.android.client.ui.widget.wizard.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Wizard model for the {@link WizardView}.
 */
public class Wizard implements Parcelable {
    public static final Parcelable.Creator<Wizard> CREATOR = new Parcelable.Creator<Wizard>() {
        @Override
        public Wizard createFromParcel(Parcel source) {
            return new Wizard(source);
        }

        @Override
        public Wizard[] newArray(int size) {
            return new Wizard[size];
        }
    };
    private List<WizardStep> wizardSteps = new ArrayList<>();

    protected Wizard(Parcel in) {
        wizardSteps = new ArrayList<>();
        // Reads back the list that writeToParcel wrote, using the WizardStep class loader so each
        // step can be rebuilt.
        in.readList(this.wizardSteps, WizardStep.class.getClassLoader());
    }

    public Wizard(List<WizardStep> wizards) {
        this.wizardSteps = wizards;
    }

    public List<WizardStep> getWizardSteps() {
        return wizardSteps;
    }

    public WizardStep getStepData(String stepName) {
        for (WizardStep step : wizardSteps) {
            // The first match wins, and a step with a null name throws NullPointerException here.
            if (step.getStepName().equals(stepName)) {
                return step;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.wizardSteps);
    }
}
