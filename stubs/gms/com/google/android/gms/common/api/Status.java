/*
 * Stand-in for Google Play services (not served by the registries here): the status of a failed
 * call, with its message.
 */
package com.google.android.gms.common.api;

public class Status {
    private final String statusMessage;

    public Status(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
