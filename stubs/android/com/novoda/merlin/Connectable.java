// Stand-in for the Merlin library's Connectable callback, written for this app.
package com.novoda.merlin;

/** Told when the device's active network becomes connected (and once on bind if it already is). */
public interface Connectable {
    void onConnect();
}
