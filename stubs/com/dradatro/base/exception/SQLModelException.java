// Stand-in for the framework class com.dradatro.base.exception.SQLModelException, which no registry serves.
package com.dradatro.base.exception;

/**
 * Thrown when SQL could not be built from a DTO.
 */
public class SQLModelException extends Exception {

    public SQLModelException() {
        super();
    }

    public SQLModelException(String message) {
        super(message);
    }

    public SQLModelException(String message, Throwable cause) {
        super(message, cause);
    }
}
