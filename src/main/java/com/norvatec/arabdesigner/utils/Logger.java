/*
 * Forwards the tag and message to Android's info-level log.
 */
package com.norvatec.arabdesigner.utils;

import android.util.Log;

public class Logger {

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }
}
