/*
 * Stand-in for the maker's logging library (com.ixravio.system.instrument.logging): hands out
 * the Tracer of a class.
 */
package com.ixravio.system.instrument.logging;

public final class TracerManager {

    private static final TracerManager MANAGER = new TracerManager();

    public static TracerManager getManager() {
        return MANAGER;
    }

    public Tracer getTracer(Class<?> klass) {
        return new Tracer();
    }
}
