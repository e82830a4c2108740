package com.jalmetor.hemabrush.utils;

/**
 * Every d call returns without output, whatever the tag or message.
 */
public class MLog {
    // Logging is disabled; calls are no-ops.
    public final static void d(String tag, String msg) {
    }
}
