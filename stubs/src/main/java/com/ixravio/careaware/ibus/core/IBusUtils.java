/*
 * Stand-in for the maker's bus core library (com.ixravio.careaware.ibus.core), which is not served
 * from any registry: only the static helpers that this project calls.
 */
package com.ixravio.careaware.ibus.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class IBusUtils {

    private IBusUtils() {
    }

    /** Null-safe equality. */
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    @SafeVarargs
    public static <T> Set<T> asSet(T... items) {
        return new LinkedHashSet<>(Arrays.asList(items));
    }

    /** A new mutable list on every call. */
    public static <T> List<T> emptyList() {
        return new ArrayList<>();
    }

    /** A new mutable set on every call. */
    public static <T> Set<T> emptySet() {
        return new LinkedHashSet<>();
    }

    /** A new mutable map on every call. */
    public static <K, V> Map<K, V> emptyMap() {
        return new HashMap<>();
    }

    /** Adds the value to the set held under the key, creating that set when absent. */
    public static <K, V> void addToSet(Map<K, Set<V>> map, K key, V value) {
        map.computeIfAbsent(key, k -> new LinkedHashSet<>()).add(value);
    }

    public static int hashCode(Object[] values) {
        return Arrays.hashCode(values);
    }

    /** Parses the text, or gives the default on any failure. */
    public static int parseInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
