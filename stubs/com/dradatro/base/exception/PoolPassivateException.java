// Stand-in for the framework class com.dradatro.base.exception.PoolPassivateException, which no registry serves.
package com.dradatro.base.exception;

/**
 * Thrown when a servlet could not get a database connection.
 */
public class PoolPassivateException extends PoolException {

    public PoolPassivateException() {
        super();
    }

    public PoolPassivateException(String message) {
        super(message);
    }

    public PoolPassivateException(String message, Throwable cause) {
        super(message, cause);
    }
}
