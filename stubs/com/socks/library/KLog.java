/*
 * Stand-in for the KLog logging library, which no registry serves: the call the app makes, logged
 * through android.util.Log.
 */
package com.socks.library;

import android.util.Log;

/**
 * Unlike KLog, the caller's file and line are not added.
 */
public class KLog {

    public static void d(String msg) {
        Log.d("KLog", msg);
    }
}
