/*
 * Stand-in for the maker's verification library (com.ixravio.system.exception): argument checks
 * that throw IllegalArgumentException with the given message when they fail.
 */
package com.ixravio.system.exception;

public final class Verifier {

    private Verifier() {
    }

    public static void verify(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void verifyNotBlank(String text, String message) {
        verify(text != null && !text.trim().isEmpty(), message);
    }

    public static void verifyNotNegative(long value, String message) {
        verify(value >= 0, message);
    }

    public static void verifyNotNull(Object value, String message) {
        verify(value != null, message);
    }
}
