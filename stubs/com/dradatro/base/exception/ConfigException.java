// Stand-in for the framework class com.dradatro.base.exception.ConfigException, which no registry serves.
package com.dradatro.base.exception;

/**
 * Thrown when a setting is missing or wrong.
 */
public class ConfigException extends ContainerException {

    public ConfigException() {
        super();
    }

    public ConfigException(String message) {
        super(message);
    }

    public ConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
