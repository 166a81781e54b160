// Stand-in for the framework class com.dradatro.base.exception.QueryException, which no registry serves.
package com.dradatro.base.exception;

/**
 * Thrown when a query could not be run or its rows not read.
 */
public class QueryException extends Exception {

    public QueryException() {
        super();
    }

    public QueryException(String message) {
        super(message);
    }

    public QueryException(String message, Throwable cause) {
        super(message, cause);
    }
}
