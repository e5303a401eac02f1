/*
 * Stand-in for the maker's logging library (com.ixravio.system.instrument.logging): a class's
 * error reporter, writing at SEVERE through java.util.logging under the class's name.
 */
package com.ixravio.system.instrument.logging;

import java.util.logging.Level;
import java.util.logging.LogRecord;

public class ErrorReporter {

    private final java.util.logging.Logger target;

    ErrorReporter(Class<?> klass) {
        this.target = java.util.logging.Logger.getLogger(klass.getName());
    }

    public void report(String key, Object... args) {
        report(key, null, args);
    }

    public void report(String key, Throwable t, Object... args) {
        LogRecord record = new LogRecord(Level.SEVERE, key);
        record.setLoggerName(target.getName());
        record.setParameters(args);
        record.setThrown(t);
        target.log(record);
    }
}
