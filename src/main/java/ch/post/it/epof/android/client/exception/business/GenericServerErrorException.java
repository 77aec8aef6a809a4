/*
 * Unchecked exception carrying a server CustomError whose system message becomes the exception
 * message. build is the normalizing entry point: it replaces a null error and fills an empty
 * system message from the user message or a fixed placeholder.
 */
package ch.post.it.epof.android.client.exception.business;

import ch.post.it.epof.android.client.exception.CustomError;
import ch.post.it.epof.android.client.ui.utils.StringUtils;

public final class GenericServerErrorException extends RuntimeException {

    private CustomError serverError;

    public static GenericServerErrorException build(CustomError serverError) {
        if (serverError == null) {
            return new GenericServerErrorException(new CustomError("unknow", "unknow", null));
        } else if (StringUtils.isEmpty(serverError.getSystemMessage()) && StringUtils.isNotEmpty(serverError.getUserMessage())) {
            return new GenericServerErrorException(new CustomError(
                    serverError.getHttpStatusCode(),
                    serverError.getUserMessage(),
                    serverError.getUserMessage(),
                    serverError.getUserMessageDetails(),
                    serverError.getErrorCode(),
                    serverError.getServerMessageDetails()));
        } else if (StringUtils.isEmpty(serverError.getSystemMessage())) {
            return new GenericServerErrorException(new CustomError(
                    serverError.getHttpStatusCode(),
                    "unknow",
                    serverError.getUserMessage(),
                    serverError.getUserMessageDetails(),
                    serverError.getErrorCode(),
                    serverError.getServerMessageDetails()));
        }
        return new GenericServerErrorException(serverError);
    }

    public GenericServerErrorException(CustomError serverError) {
        // A null argument fails here with NullPointerException; build avoids that by substituting
        // its own error.
        super(serverError.getSystemMessage());
        this.serverError = serverError;
    }

    public CustomError getServerError() {
        return serverError;
    }

}
