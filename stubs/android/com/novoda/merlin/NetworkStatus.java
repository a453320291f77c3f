// Stand-in for the Merlin library's NetworkStatus, written for this app.
package com.novoda.merlin;

/** Snapshot of whether the device had a connected network when it was taken. */
public final class NetworkStatus {
    private final boolean available;

    NetworkStatus(boolean available) {
        this.available = available;
    }

    public boolean isAvailable() {
        return available;
    }
}
