/*
 * Turns connectivity broadcasts into one of three states and passes that state to every listener
 * added here, through one shared instance. Nothing arrives until registNetBroadCast is called. It
 * first unregisters from the context it last used, so the receiver is registered with at most one
 * context at a time. Listeners can be added or removed before or after registration, and the list
 * is kept across registrations.
 */
package com.snail.snailvr.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners the network type each time connectivity changes while it is registered.
 */
public class SnailNetReceiver extends BroadcastReceiver {

    public enum NetState {
        WIFI, MOBILE, NONE
    }

    public interface NetStateChangedListener {
        void onNetStateChanged(NetState netState);
    }

    private static SnailNetReceiver instance;
    private final List<NetStateChangedListener> mListeners = new ArrayList<>();
    private Context mRegisteredContext;

    public static synchronized SnailNetReceiver getInstance() {
        if (instance == null) {
            instance = new SnailNetReceiver();
        }
        return instance;
    }

    public void registNetBroadCast(Context context) {
        // Unregisters from the previous context first; with none recorded this does nothing, so a
        // repeat call moves the registration rather than adding a second one.
        unRegistNetBroadCast(mRegisteredContext);
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        mRegisteredContext = context;
    }

    /**
     * Does nothing unless registered with this context.
     */
    public void unRegistNetBroadCast(Context context) {
        if (context != null && context == mRegisteredContext) {
            context.unregisterReceiver(this);
            mRegisteredContext = null;
        }
    }

    public void addNetStateChangeListener(NetStateChangedListener listener) {
        // Adding the same listener twice keeps one entry, so it is called once per change.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void remoteNetStateChangeListener(NetStateChangedListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // Starts at NONE, so these all report NONE: no manager, no active network, a network that
        // is not connected, or a connected type other than Wi-Fi or mobile.
        NetState state = NetState.NONE;
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                state = NetState.WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                state = NetState.MOBILE;
            }
        }
        // Iterates over a copy, so a listener may add or remove listeners inside its callback
        // without a ConcurrentModificationException.
        for (NetStateChangedListener listener : new ArrayList<>(mListeners)) {
            listener.onNetStateChanged(state);
        }
    }
}
