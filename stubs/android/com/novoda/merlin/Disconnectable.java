// Stand-in for the Merlin library's Disconnectable callback, written for this app.
package com.novoda.merlin;

/** Told when the device loses its connected network (and once on bind if there is none). */
public interface Disconnectable {
    void onDisconnect();
}
