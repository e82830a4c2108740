/*
 * A logging contract with two methods, each taking a tag and a message and returning an int.
 */
package com.jalmetor.hemabrush.photoview.log;

public interface Logger {
    public int i(String tag, String message);

    public int d(String tag, String message);
}
