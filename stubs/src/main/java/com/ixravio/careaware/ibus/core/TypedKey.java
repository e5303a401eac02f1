/*
 * Stand-in for the maker's bus core library (com.ixravio.careaware.ibus.core): a typed key that
 * names one entry of a context by its String key.
 */
package com.ixravio.careaware.ibus.core;

public final class TypedKey<T> {

    private final String key;

    private TypedKey(String key) {
        this.key = key;
    }

    public static <T> TypedKey<T> of(String key) {
        return new TypedKey<>(key);
    }

    public String getKey() {
        return key;
    }
}
