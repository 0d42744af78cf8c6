/*
 * Base activity that passes local broadcasts to its subclasses while they are in the foreground. A
 * subclass lists actions in getBroadcastActions and handles them in onBroadcastReceived. onResume
 * registers the one shared receiver for those actions and onPause unregisters it; with an empty
 * action list, neither step happens.
 */
package com.ralrolor.mobihelp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;

public abstract class FreshActionBarActivity extends ActionBarActivity {

    private LocalBroadcastManager broadcastManager;

    /**
     * Forwards every matching broadcast to onBroadcastReceived, which does nothing unless a
     * subclass overrides it.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent broadcastIntent) {
            onBroadcastReceived(context, broadcastIntent);
        }
    };

    private LocalBroadcastManager getBroadcastManager() {
        // Created lazily from the application context on first use and then reused.
        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        }
        return broadcastManager;
    }

    protected void onBroadcastReceived(Context context, Intent broadcastIntent) {
    }

    protected String[] getBroadcastActions() {
        return new String[] {};
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters only when onResume would have registered, so an empty action list never
        // unregisters a receiver that was never added.
        if (getBroadcastActions().length > 0) {
            getBroadcastManager().unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        String[] broadcastActions = getBroadcastActions();
        for (String broadcastAction : broadcastActions) {
            filter.addAction(broadcastAction);
        }
        if (getBroadcastActions().length > 0) {
            getBroadcastManager().registerReceiver(broadcastReceiver, filter);
        }
    }

}
