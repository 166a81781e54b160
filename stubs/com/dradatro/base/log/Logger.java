// Stand-in for the framework class com.dradatro.base.log.Logger, which no registry serves.
package com.dradatro.base.log;

/**
 * Writes errors and notes to standard error.
 */
public class Logger {

    public static void logError(String message) {
        System.err.println(message);
    }

    public static void logError(Throwable t) {
        t.printStackTrace(System.err);
    }
}
