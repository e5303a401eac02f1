/*
 * Stand-in for the maker's logging library (com.ixravio.system.instrument.logging): a class's
 * tracer. The project holds one and calls nothing on it.
 */
package com.ixravio.system.instrument.logging;

public class Tracer {
}
