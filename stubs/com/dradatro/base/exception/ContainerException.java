// Stand-in for the framework class com.dradatro.base.exception.ContainerException, which no registry serves.
package com.dradatro.base.exception;

/**
 * Thrown when a data container (row, pool) could not give what was asked.
 */
public class ContainerException extends Exception {

    public ContainerException() {
        super();
    }

    public ContainerException(String message) {
        super(message);
    }

    public ContainerException(String message, Throwable cause) {
        super(message, cause);
    }
}
