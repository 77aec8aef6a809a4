/*
 * Unchecked exception wrapping server validation errors with a fixed message. The constructor is
 * private, so build is the only way in. build rejects null with IllegalArgumentException, which
 * means getValidationErrors never returns null.
 */
package ch.post.it.epof.android.client.exception.business;

import ch.post.it.epof.android.client.exception.ServerSideErrorExtractor;

/**
 * Class representing a set of validation errors obtained when making backend requests
 */
public final class GenericServerValidationsErrorException extends RuntimeException {

    private ServerSideErrorExtractor.ServerSideErrorInfo validationErrors;

    public static GenericServerValidationsErrorException build(ServerSideErrorExtractor.ServerSideErrorInfo validationErrors) {
        if (validationErrors == null) {
            throw new IllegalArgumentException();
        }

        return new GenericServerValidationsErrorException(validationErrors);
    }

    private GenericServerValidationsErrorException(ServerSideErrorExtractor.ServerSideErrorInfo validationErrors) {
        super("Server site validation error");
        this.validationErrors = validationErrors;
    }

    public ServerSideErrorExtractor.ServerSideErrorInfo getValidationErrors() {
        return validationErrors;
    }
}
