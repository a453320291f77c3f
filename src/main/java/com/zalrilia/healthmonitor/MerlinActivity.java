/*
 * Base for screens that react to network changes. A subclass supplies the Merlin instance through
 * createMerlin, which onCreate calls, and then registers its callbacks. Merlin is bound in
 * onResume and unbound in onPause.
 */
package com.zalrilia.healthmonitor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.novoda.merlin.Bindable;
import com.novoda.merlin.Connectable;
import com.novoda.merlin.Disconnectable;
import com.novoda.merlin.Merlin;

/**
 * An activity told of connectivity changes through Merlin while it is resumed.
 */
public abstract class MerlinActivity extends AppCompatActivity {
    private Merlin merlin;

    /**
     * Called once, from onCreate; any register call made before super.onCreate would find merlin
     * still null.
     */
    protected abstract Merlin createMerlin();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        merlin = createMerlin();
    }

    protected void registerConnectable(Connectable connectable) {
        merlin.registerConnectable(connectable);
    }

    protected void registerDisconnectable(Disconnectable disconnectable) {
        merlin.registerDisconnectable(disconnectable);
    }

    protected void registerBindable(Bindable bindable) {
        merlin.registerBindable(bindable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        merlin.bind();
    }

    @Override
    protected void onPause() {
        merlin.unbind();
        super.onPause();
    }
}
