/*
 * Answers whether an active network is connected, through one shared instance that is made on
 * first use.
 */
package com.norvatec.arabdesigner.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class NetworkChecker {

    private static NetworkChecker instance;
    private final Context context;

    private NetworkChecker(Context context) {
        // The application context, so the shared instance holds no reference to the activity
        // passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads cannot each make an instance; the context argument of later
     * calls is ignored.
     */
    public static synchronized NetworkChecker getInstance(Context context) {
        if (instance == null)
            instance = new NetworkChecker(context);
        return instance;
    }

    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network the result is null, which counts as offline.
        return network != null && network.isConnected();
    }
}
