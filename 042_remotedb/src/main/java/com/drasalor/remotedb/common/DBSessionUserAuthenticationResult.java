/*
 * Holds the outcome of an authentication call: whether it succeeded, and the HTTP status seen,
 * which stays 0 if no response code was obtained.
 */
package com.drasalor.remotedb.common;

public class DBSessionUserAuthenticationResult {

    private boolean authenticated;
    private int httpStatuscode;

    public boolean isAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public int getHttpStatuscode() {
        return httpStatuscode;
    }

    public void setHttpStatuscode(int httpStatuscode) {
        this.httpStatuscode = httpStatuscode;
    }
}
