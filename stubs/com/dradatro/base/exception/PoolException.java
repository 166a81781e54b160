// Stand-in for the framework class com.dradatro.base.exception.PoolException, which no registry serves.
package com.dradatro.base.exception;

/**
 * Thrown when no database connection could be had.
 */
public class PoolException extends ContainerException {

    public PoolException() {
        super();
    }

    public PoolException(String message) {
        super(message);
    }

    public PoolException(String message, Throwable cause) {
        super(message, cause);
    }
}
