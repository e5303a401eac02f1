/*
 * Stand-in for the maker's logging library (com.ixravio.system.instrument.logging): a class's
 * logger, writing at INFO through java.util.logging under the class's name.
 */
package com.ixravio.system.instrument.logging;

import java.util.logging.Level;

public class Logger {

    private final java.util.logging.Logger target;

    Logger(Class<?> klass) {
        this.target = java.util.logging.Logger.getLogger(klass.getName());
    }

    public void log(String key, Object... args) {
        target.log(Level.INFO, key, args);
    }
}
