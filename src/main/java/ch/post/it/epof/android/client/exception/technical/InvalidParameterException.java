/*
 * Unchecked technical exception holding ValidationErrors supplied by the caller instead of parsed
 * from a response. Both constructors leave TechnicalException's info null, so getInfo returns
 * null.
 */
package ch.post.it.epof.android.client.exception.technical;

import ch.post.it.epof.android.client.exception.ValidationError;
import ch.post.it.epof.android.client.ui.utils.StringUtils;

import java.util.List;

public class InvalidParameterException extends TechnicalException {

    private List<ValidationError> mValidationErrors;

    // region Constructor

    public InvalidParameterException() {
    }

    public InvalidParameterException(List<ValidationError> validationErrors) {
        super();
        mValidationErrors = validationErrors;
    }

    // endregion

    // region Getter/Setter

    public boolean hasValidationErrors() {
        // False for both a null list and an empty one, so callers can check this before iterating.
        return mValidationErrors != null && mValidationErrors.size() > 0;
    }

    public List<ValidationError> getValidationErrors() {
        return mValidationErrors;
    }

    /**
     * Same lookup as ServerSideErrorInfo's: the first entry whose name matches under
     * StringUtils.equalsIgnoreCase, or null when the list is null or nothing matches.
     */
    public ValidationError getValidationErrorForParameter(String parameterName) {
        if (mValidationErrors != null) {
            for (ValidationError validationError : mValidationErrors) {
                if (StringUtils.equalsIgnoreCase(validationError.getParameterName(), parameterName)) {
                    return validationError;
                }
            }
        }
        return null;

    }

    // endregion

}
