// Stand-in for the framework class com.dradatro.base.message.Message, which no registry serves.
package com.dradatro.base.message;

/**
 * A message for the user: its key, its text and whether it reports an error.
 */
public class Message {

    private final String key;
    private final String text;
    private boolean isError = false;

    public Message(String key, String text) {
        this.key = key;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public boolean isError() {
        return isError;
    }

    public void setIsError(boolean isError) {
        this.isError = isError;
    }
}
