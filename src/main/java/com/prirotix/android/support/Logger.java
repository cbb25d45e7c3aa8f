/*
 * Starts one LogTask per message, only while the static enabled flag, false by default, is set.
 */
package com.prirotix.android.support;

import android.content.Context;

/**
 * Simple logging utility
 */
public class Logger {
    public static boolean enabled = false;

    public static void log(String message, Context context) {
        if (enabled) {
            new LogTask(message, context).execute();
        }
    }
}
