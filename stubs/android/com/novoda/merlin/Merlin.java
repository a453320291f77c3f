// Stand-in for the Merlin library's Merlin (network state watcher), written for this app.
package com.novoda.merlin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the device's connectivity while bound. On bind it tells the registered callbacks the
 * current state (posted to the main looper, so callbacks registered right after bind() are told
 * too); afterwards it tells connectables/disconnectables each time the state changes.
 */
public class Merlin {

    public static class Builder {
        private boolean connectable;
        private boolean disconnectable;
        private boolean bindable;

        public Builder withConnectableCallbacks() {
            connectable = true;
            return this;
        }

        public Builder withDisconnectableCallbacks() {
            disconnectable = true;
            return this;
        }

        public Builder withBindableCallbacks() {
            bindable = true;
            return this;
        }

        public Merlin build(Context context) {
            return new Merlin(context, connectable, disconnectable, bindable);
        }
    }

    private final Context context;
    private final MerlinsBeard merlinsBeard;
    private final boolean tellConnectables;
    private final boolean tellDisconnectables;
    private final boolean tellBindables;
    private final List<Connectable> connectables = new ArrayList<>();
    private final List<Disconnectable> disconnectables = new ArrayList<>();
    private final List<Bindable> bindables = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable tellBound = this::onBound;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sticky copy delivered at registration repeats what bind() already tells.
            if (!isInitialStickyBroadcast()) {
                onConnectivityChanged();
            }
        }
    };
    private boolean bound;
    private Boolean lastAvailable;

    Merlin(Context context, boolean connectable, boolean disconnectable, boolean bindable) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.merlinsBeard = new MerlinsBeard(this.context);
        this.tellConnectables = connectable;
        this.tellDisconnectables = disconnectable;
        this.tellBindables = bindable;
    }

    public void registerConnectable(Connectable connectable) {
        if (!connectables.contains(connectable)) {
            connectables.add(connectable);
        }
    }

    public void registerDisconnectable(Disconnectable disconnectable) {
        if (!disconnectables.contains(disconnectable)) {
            disconnectables.add(disconnectable);
        }
    }

    public void registerBindable(Bindable bindable) {
        if (!bindables.contains(bindable)) {
            bindables.add(bindable);
        }
    }

    /** Starts listening for connectivity changes and tells the callbacks the current state. */
    public void bind() {
        if (bound) {
            return;
        }
        bound = true;
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        mainHandler.post(tellBound);
    }

    /** Stops listening; nothing is told until the next bind(). */
    public void unbind() {
        if (!bound) {
            return;
        }
        bound = false;
        lastAvailable = null;
        mainHandler.removeCallbacks(tellBound);
        context.unregisterReceiver(receiver);
    }

    private void onBound() {
        if (!bound) {
            return;
        }
        boolean available = merlinsBeard.isConnected();
        lastAvailable = available;
        if (tellBindables) {
            NetworkStatus status = new NetworkStatus(available);
            for (Bindable bindable : new ArrayList<>(bindables)) {
                bindable.onBind(status);
            }
        }
        tellConnection(available);
    }

    private void onConnectivityChanged() {
        if (!bound) {
            return;
        }
        boolean available = merlinsBeard.isConnected();
        // Before the bind-time report has run there is nothing to compare with; it reads the
        // state itself.
        if (lastAvailable == null || lastAvailable == available) {
            return;
        }
        lastAvailable = available;
        tellConnection(available);
    }

    private void tellConnection(boolean available) {
        if (available && tellConnectables) {
            for (Connectable connectable : new ArrayList<>(connectables)) {
                connectable.onConnect();
            }
        } else if (!available && tellDisconnectables) {
            for (Disconnectable disconnectable : new ArrayList<>(disconnectables)) {
                disconnectable.onDisconnect();
            }
        }
    }
}
