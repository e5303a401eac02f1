/*
 * Tests the static CoreUtils helpers: unique IDs, environment names, number parsing that falls
 * back to a default, list and list-per-key appends, sorting maps by key or value, null-safe
 * equality and sleep.
 */
package com.ixravio.icommand;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CoreUtilsTest {

    private static <V> Map<String, V> ordered(String k1, V v1, String k2, V v2, String k3, V v3) {
        Map<String, V> map = new LinkedHashMap<>();
        map.put(k1, v1);
        map.put(k2, v2);
        map.put(k3, v3);
        return map;
    }

    @Test
    void helpersDoWhatTheirCallersNeed() {
        assertNotEquals(CoreUtils.generateUID(), CoreUtils.generateUID());
        // The part after the last "::" is kept and prefixed with the first argument and ":::", so
        // "p" with "a::b::env" gives "p:::env".
        assertEquals("p:::env", CoreUtils.getEnvironment("p", "a::b::env"));
        assertEquals(12, CoreUtils.parseInt("12", 0));
        assertEquals(12L, CoreUtils.parseLong("12", 0));
        // Surrounding spaces are trimmed before parsing.
        assertEquals(1.5, CoreUtils.parseDouble(" 1.5 ", 0));

        List<String> list = CoreUtils.asList("a");
        list.add("b");
        assertSame(list, CoreUtils.addTo(list, "c"));
        // The indexed form inserts at the given position and returns the list: "x" at 0 goes
        // before a, b, c.
        assertEquals(Arrays.asList("x", "a", "b", "c"), CoreUtils.addTo(0, list, "x"));
        Map<String, List<Integer>> byKey = new HashMap<>();
        // The map form creates the list the first time a key is seen and appends to it afterwards.
        CoreUtils.addTo(byKey, "k", 1);
        CoreUtils.addTo(byKey, "k", 2);
        assertEquals(Arrays.asList(1, 2), byKey.get("k"));

        assertEquals(Arrays.asList("a", "b", "c"), new ArrayList<>(CoreUtils.sortByKey(ordered("c", 1, "a", 2, "b", 3)).keySet()));
        // Values ascend, so 1, 2, 3 puts b, c, a in that order.
        assertEquals(Arrays.asList("b", "c", "a"), new ArrayList<>(CoreUtils.sortByValue(ordered("a", 3, "b", 1, "c", 2)).keySet()));
        assertEquals("d", CoreUtils.get(new HashMap<String, String>(), "k", "d"));
        assertTrue(CoreUtils.equal(null, null));
        assertFalse(CoreUtils.equal(null, "a"));
        assertTrue(CoreUtils.sleep(1));
    }

    @Test
    void edgeCasesOfTheHelpers() {
        // A blank prefix yields only the last segment, while a null prefix below returns the name
        // unchanged.
        assertEquals("env", CoreUtils.getEnvironment(" ", "a::env"));
        assertEquals("::env", CoreUtils.getEnvironment(null, "::env"));
        // One past Integer.MAX_VALUE does not fit an int, so the default 7 comes back.
        assertEquals(7, CoreUtils.parseInt("2147483648", 7));
        assertEquals(5L, CoreUtils.parseLong(null, 5));
        assertEquals(2.0, CoreUtils.parseDouble("x", 2.0));

        // A null list with no values gives null back.
        assertNull(CoreUtils.addTo((List<String>) null));
        // A null list with an index gives a new list holding the value, even though index 5 is
        // past its size.
        assertEquals(Arrays.asList("a"), CoreUtils.addTo(5, null, "a"));
        Map<String, List<String>> byKey = new HashMap<>();
        // With no values the key is still added to the map, though the call returns null.
        assertNull(CoreUtils.addTo(byKey, "k"));
        assertTrue(byKey.containsKey("k"));

        // Equal values keep their insertion order: a and c are both 3, so a stays ahead of c.
        assertEquals(Arrays.asList("b", "a", "c"), new ArrayList<>(CoreUtils.sortByValue(ordered("a", 3, "b", 1, "c", 3)).keySet()));
        // sleep reports false for a negative duration and true after a completed sleep above.
        assertFalse(CoreUtils.sleep(-1));
    }
}
