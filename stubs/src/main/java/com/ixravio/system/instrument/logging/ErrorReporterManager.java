/*
 * Stand-in for the maker's logging library (com.ixravio.system.instrument.logging): hands out
 * the ErrorReporter of a class.
 */
package com.ixravio.system.instrument.logging;

public final class ErrorReporterManager {

    private static final ErrorReporterManager MANAGER = new ErrorReporterManager();

    public static ErrorReporterManager getManager() {
        return MANAGER;
    }

    public ErrorReporter getErrorReporter(Class<?> klass) {
        return new ErrorReporter(klass);
    }
}
