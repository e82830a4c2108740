/*
 * Holds one process-wide Logger, a LoggerDefault created when the class loads, and hands it out.
 */
package com.jalmetor.hemabrush.photoview.log;

public final class LogManager {

    private static Logger logger = new LoggerDefault();

    public static Logger getLogger() {
        return logger;
    }
}
