// Stand-in for the framework class com.dradatro.base.exception.DataHandleException, which no registry serves.
package com.dradatro.base.exception;

/**
 * Thrown when an insert, update or delete failed.
 */
public class DataHandleException extends Exception {

    public DataHandleException() {
        super();
    }

    public DataHandleException(String message) {
        super(message);
    }

    public DataHandleException(String message, Throwable cause) {
        super(message, cause);
    }
}
