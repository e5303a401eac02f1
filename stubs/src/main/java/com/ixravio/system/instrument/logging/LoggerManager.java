/*
 * Stand-in for the maker's logging library (com.ixravio.system.instrument.logging): hands out
 * the Logger of a class.
 */
package com.ixravio.system.instrument.logging;

public final class LoggerManager {

    private static final LoggerManager MANAGER = new LoggerManager();

    public static LoggerManager getManager() {
        return MANAGER;
    }

    public Logger getLogger(Class<?> klass) {
        return new Logger(klass);
    }
}
