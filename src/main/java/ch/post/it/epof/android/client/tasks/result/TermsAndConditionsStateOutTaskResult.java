/*
 * Re-wraps a TermsAndConditionsStateTaskResult as this subclass, so the same outcome can be
 * handled under a separate type.
 */
package ch.post.it.epof.android.client.tasks.result;

public class TermsAndConditionsStateOutTaskResult extends TermsAndConditionsStateTaskResult {

    /**
     * Picks the constructor from isSucceeded(): on success only the result item is copied,
     * otherwise only the exception.
     */
    public static TermsAndConditionsStateOutTaskResult getInstance(TermsAndConditionsStateTaskResult inResult) {
        if (inResult.isSucceeded()) {
            return new TermsAndConditionsStateOutTaskResult(inResult.getResult());
        } else {
            return new TermsAndConditionsStateOutTaskResult(inResult.getException());
        }
    }

    public TermsAndConditionsStateOutTaskResult(TaskResultItem result) {
        super(result);
    }

    public TermsAndConditionsStateOutTaskResult(Exception e) {
        super(e);
    }

}
