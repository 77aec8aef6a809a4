/*
 * Carries the outcome of a terms-and-conditions task as either a TaskResultItem or an Exception.
 * The item bundles a CheckTermsAndConditionsParameter, a ResultType saying which of two steps
 * produced it, and a flag for whether the user accepted.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.parameter.CheckTermsAndConditionsParameter;

public class TermsAndConditionsStateTaskResult extends AsyncTaskResult<TermsAndConditionsStateTaskResult.TaskResultItem> {

    public TermsAndConditionsStateTaskResult(TaskResultItem result) {
        super(result);
    }

    public TermsAndConditionsStateTaskResult(Exception e) {
        super(e);
    }

    /**
     * All three fields are set only in the constructor, and no setters exist, so an item keeps the
     * values it was built with.
     */
    public static class TaskResultItem {

        /**
         * Lets a consumer tell an item produced by checking apart from one produced by accepting,
         * since both share this result class.
         */
        public enum ResultType {
            CHECK_AGREEMENT,
            ACCEPT_AGREMENT
        }

        private CheckTermsAndConditionsParameter termsAndConditionsParameter;

        private ResultType taskResultType;

        /**
         * Reports whether the user accepted. It is read through getuserHasAccept.
         */
        private boolean userHasAccept;

        public TaskResultItem(CheckTermsAndConditionsParameter termsAndConditionsParameter,
                ResultType taskResultType, boolean userHasAccept) {
            this.termsAndConditionsParameter = termsAndConditionsParameter;
            this.taskResultType = taskResultType;
            this.userHasAccept = userHasAccept;
        }

        public CheckTermsAndConditionsParameter getTermsAndConditionsParameter() {
            return termsAndConditionsParameter;
        }

        public ResultType getTaskResultType() {
            return taskResultType;
        }

        public boolean getuserHasAccept() {
            return userHasAccept;
        }
    }
}
