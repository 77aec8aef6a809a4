package ch.post.it.epof.android.client.ui.widget.wizard.model;

import android.os.Parcel;
import android.os.Parcelable;

import ch.post.it.epof.android.client.ui.widget.wizard.view.IBaseWizardStepView;

import java.io.Serializable;

/**
 * Wizard step model. This class should be extended in order to send data from your view
 * up to your activity and back.
 */
public class WizardStep implements Parcelable, Serializable {

    /**
     * Step subclasses need their own CREATOR, or they come back from a parcel as a plain
     * WizardStep.
     */
    public static final Parcelable.Creator<WizardStep> CREATOR = new Parcelable.Creator<WizardStep>() {
        @Override
        public WizardStep createFromParcel(Parcel source) {
            return new WizardStep(source);
        }

        @Override
        public WizardStep[] newArray(int size) {
            return new WizardStep[size];
        }
    };
    private String mStepName;
    private boolean mIsInitialized;
    private Class mViewType;
    private boolean mRequired;

    /**
     * The bound on viewType means every step page is an IBaseWizardStepView. A new step always
     * starts uninitialized.
     */
    public WizardStep(String name, Class<? extends IBaseWizardStepView> viewType, boolean required) {
        mStepName = name;
        mIsInitialized = false;
        mViewType = viewType;
        mRequired = required;
    }

    /**
     * Read order must match writeToParcel exactly: name, initialized, required, view type.
     */
    protected WizardStep(Parcel in) {
        this.mStepName = in.readString();
        this.mIsInitialized = in.readInt() == 1;
        this.mRequired = in.readInt() == 1;
        mViewType = (Class) in.readSerializable();
    }

    public String getStepName() {
        return mStepName;
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    public void setIsInitialized(boolean isInitialized) {
        mIsInitialized = isInitialized;
    }

    public Class getViewType() {
        return mViewType;
    }

    public boolean isRequired() {
        return mRequired;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as 1 or 0 ints. The view class goes as Serializable, since Class
        // implements it.
        dest.writeString(this.mStepName);
        dest.writeInt(this.mIsInitialized ? 1 : 0);
        dest.writeInt(this.mRequired ? 1 : 0);
        dest.writeSerializable(mViewType);
    }

    /**
     * Check if it's necessary to reload the wizard (for instance if the displayed
     * information have to be updated)
     */
    @SuppressWarnings({"SameReturnValue", "BooleanMethodIsAlwaysInverted"}) // This method is intended to be overridden
    public boolean necessaryReloadOfWizard() {
        // Returning true makes Next or Finish reload the wizard instead of moving on.
        return false;
    }
}
