/*
 * Stand-in for the LINE SDK's LineIdToken. The app asks only for the profile scope, so a login
 * never carries an id token; the type is here for the result's getter.
 */
package com.linecorp.linesdk;

public class LineIdToken {
    private String email;

    private LineIdToken() {
    }

    public String getEmail() {
        return email;
    }
}
