/*
 * Stand-in for the LINE SDK's LineApiError: what went wrong in a failed LINE login; its text is
 * the message.
 */
package com.linecorp.linesdk;

public class LineApiError {
    private final String message;

    public LineApiError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
