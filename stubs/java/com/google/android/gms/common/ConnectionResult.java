// Stand-in for Play services' ConnectionResult (a plain stand-in for Google sign-in; the stand-in
// client never fails to connect).
package com.google.android.gms.common;

public final class ConnectionResult {
    private final String errorMessage;

    public ConnectionResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
