/*
 * Stand-in for the maker's bus core library (com.ixravio.careaware.ibus.core): the bus's
 * unmodifiable, String-keyed map of context values, made through its Builder.
 */
package com.ixravio.careaware.ibus.core;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ContextMap {

    private final Map<String, Object> values;

    private ContextMap(Map<String, Object> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Set<Map.Entry<String, Object>> entrySet() {
        return values.entrySet();
    }

    public static class Builder {

        private final Map<String, Object> values = new LinkedHashMap<>();

        public <T> Builder put(TypedKey<T> key, T value) {
            values.put(key.getKey(), value);
            return this;
        }

        public ContextMap build() {
            return new ContextMap(values);
        }
    }
}
