/*
 * Both methods log under one fixed tag in the form "tag: value"; log writes at info level and
 * debug at debug level.
 */
package helpers;

import android.util.Log;

/**
 * Writes a tag and a value to the log.
 */
public final class EventLogger {
    private static final String TAG = "EventLogger";

    public static void log(String tag, String value) {
        Log.i(TAG, tag + ": " + value);
    }

    public static void debug(String tag, String value) {
        Log.d(TAG, tag + ": " + value);
    }
}
