/*
 * Bundles a terms-and-conditions type with a TaskBuilder, so that a task which checks those terms
 * receives both in one argument. Every field can be replaced through its setter after
 * construction.
 */
package ch.post.it.epof.android.client.tasks.parameter;

import ch.post.it.epof.android.client.domain.model.TermsAndConditionsType;
import ch.post.it.epof.android.client.tasks.TaskBuilder;

/**
 * Helper object used as argument in tasks which check the terms and conditions of a given type.
 */
public class CheckTermsAndConditionsParameter {

    private TermsAndConditionsType mTermsAndConditionsType;
    /**
     * TaskBuilder kept alongside the type and returned as is by getContinueTaskBuilder. Neither
     * the constructor nor the setter checks it for null.
     */
    private TaskBuilder mContinueTaskBuilder;

    public CheckTermsAndConditionsParameter(TermsAndConditionsType termsAndConditionsType, TaskBuilder continueTaskBuilder) {
        this.mTermsAndConditionsType = termsAndConditionsType;
        this.mContinueTaskBuilder = continueTaskBuilder;
    }

    public TermsAndConditionsType getTNBType() {
        return mTermsAndConditionsType;
    }

    public void setTNBType(TermsAndConditionsType type) {
        this.mTermsAndConditionsType = type;
    }

    public TaskBuilder getContinueTaskBuilder() {
        return mContinueTaskBuilder;
    }

    public void setContinueTaskBuilder(TaskBuilder continueTaskBuilder) {
        this.mContinueTaskBuilder = continueTaskBuilder;
    }
}
