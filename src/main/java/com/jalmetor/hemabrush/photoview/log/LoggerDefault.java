/*
 * Implements Logger by passing i and d straight to android.util.Log with the same tag and message.
 */
package com.jalmetor.hemabrush.photoview.log;

import android.util.Log;

public class LoggerDefault implements Logger {

    @Override
    public int i(String tag, String message) {
        return Log.i(tag, message);
    }

    @Override
    public int d(String tag, String message) {
        return Log.d(tag, message);
    }
}
