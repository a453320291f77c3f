// Stand-in for the Merlin library's Bindable callback, written for this app.
package com.novoda.merlin;

/** Told the network state at the moment Merlin is bound. */
public interface Bindable {
    void onBind(NetworkStatus networkStatus);
}
