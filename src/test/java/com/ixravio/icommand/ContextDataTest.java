/*
 * Tests ContextData, the typed key/value store, through one fresh instance per case. They cover
 * storing (a null value removes a key, putNew fills only absent keys), equality by key ID, masking
 * in toString, and the copy variants. They also cover how merge and deepCopy treat lists, maps,
 * sets, nested data and plain values, the IllegalArgumentException raised on mismatched types, and
 * the round trip to the bus's ContextMap.
 */
package com.ixravio.icommand;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixravio.careaware.ibus.core.ContextMap;
import com.ixravio.careaware.ibus.core.TypedKey;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ContextDataTest {

    private static final ContextKey<String> NAME = ContextKey.of("name");
    private static final ContextKey<Integer> COUNT = ContextKey.of("count");
    private static final ContextKey<List<String>> LIST = ContextKey.of("list");
    private static final ContextKey<Map<String, Integer>> MAP = ContextKey.of("map");
    private static final ContextKey<Set<String>> SET = ContextKey.of("set");
    private static final ContextKey<ContextData> NESTED = ContextKey.of("nested");
    private static final ContextKey<Object> PLAIN = ContextKey.of("plain");

    /**
     * Rebuilding the key from its ID drops the typed constant's value type, so tests can store a
     * value of any class under it, including deliberately mismatched ones.
     */
    private static ContextData data(ContextKey<?> key, Object value) {
        ContextData data = new ContextData();
        data.put(ContextKey.of(key.getID()), value);
        return data;
    }

    @Test
    void typedStorePutsGetsAndRemoves() {
        ContextData data = new ContextData();
        assertNull(data.put(NAME, "first"));
        assertEquals("first", data.put(NAME, "second"));
        // A plain TypedKey with the same ID finds the value stored under a ContextKey, so lookup
        // goes by ID, not by key class.
        assertEquals("second", data.get(TypedKey.<String>of("name")));
        assertEquals(7, data.get(COUNT, 7));
        // getList and getContext return empty values rather than null for a missing key.
        assertTrue(data.getList(LIST).isEmpty());
        assertTrue(data.getContext(NESTED).getEntries().isEmpty());
        // putNew returns false when the key already holds a value or the new value is null, and
        // true only when it stored something.
        assertFalse(data.putNew(NAME, "third"));
        assertFalse(data.putNew(COUNT, null));
        assertTrue(data.putNew(COUNT, 3));
        assertEquals("second", data.remove(NAME));
        // Putting null removes the key, so with NAME removed and COUNT cleared the store is empty.
        data.put(COUNT, null);
        assertEquals(0, data.size());

        ContextData a = data(NAME, "x");
        ContextData b = new ContextData();
        b.put(TypedKey.of("name"), "x");
        // Equality and hash code depend on the entries only, not on which key class was used to
        // store them.
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        b.put(COUNT, 1);
        assertNotEquals(a, b);

        ContextData secret = data(ContextKey.of("MILLPASSWORD"), "hunter2");
        secret.put(ContextKey.of("ibus.tenant.oauthSecret"), 42);
        // Only the MILLPASSWORD value is shown as asterisks in toString; the integer under the
        // other key prints as is, and get still returns the stored text.
        assertEquals("[ContextData: {MILLPASSWORD=*****, ibus.tenant.oauthSecret=42}]", secret.toString());
        assertEquals("hunter2", secret.get(ContextKey.<String>of("MILLPASSWORD")));
    }

    @Test
    void copyCopyNewRetainAllAndSearchGet() {
        ContextData target = data(NAME, "mine");
        ContextData source = data(NAME, "theirs");
        source.put(COUNT, 2);
        // copyNew copies only keys the target lacks and returns how many: the source holds NAME
        // and COUNT, the target already has NAME, so 1.
        assertEquals(1, target.copyNew(source));
        assertEquals("mine", target.get(NAME));
        target.copy(source);
        assertEquals("theirs", target.get(NAME));
        assertEquals(source, new ContextData(source));

        target.put(PLAIN, "p");
        // retainAll keeps the listed keys and returns the number removed: NAME, COUNT and PLAIN
        // minus COUNT gives 2.
        assertEquals(2, target.retainAll(Arrays.asList(COUNT)));
        assertEquals(2, target.get(COUNT));

        // searchGet scans the data in argument order, skips null ones and returns the first value
        // found, so the source wins over the later data.
        assertEquals("theirs", ContextData.searchGet(NAME, (ContextData) null, source, data(NAME, "later")));
        // When no data holds the key, the given default is returned.
        assertEquals("none", ContextData.searchGet(NAME, "none", new ContextData()));
    }

    @Test
    void mergeFollowsTheListMapSetNestedAndPlainRules() {
        ContextData mine = new ContextData();
        List<String> list = CoreUtils.asList("a", "b", "c");
        mine.put(LIST, list);
        mine.put(MAP, new HashMap<>(Map.of("k", 1, "j", 2)));
        mine.put(SET, new LinkedHashSet<>(Set.of("s")));
        mine.put(NESTED, data(NAME, "inner"));
        // The cast is compile-time only; the stored value is still a Long, the same class as the
        // source's 2L, so merge replaces it instead of rejecting it.
        mine.put(PLAIN, (Number) 1L);

        ContextData source = new ContextData();
        source.put(LIST, CoreUtils.asList("c", "d"));
        source.put(MAP, new HashMap<>(Map.of("k", 9)));
        source.put(SET, new LinkedHashSet<>(Set.of("t")));
        source.put(NESTED, data(COUNT, 5));
        source.put(PLAIN, 2L);
        List<String> newList = CoreUtils.asList("n");
        source.put(ContextKey.<List<String>>of("new"), newList);

        // Traced: the list becomes the source's elements followed by the target's others without
        // duplicates, [c, d] + [a, b] = [c, d, a, b]; the map takes the source's entries over its
        // own (k=9, j=2); the sets are joined; the nested data is merged key by key; the plain
        // value is replaced.
        mine.merge(source);
        // The list is changed in place, so anyone holding the original list sees the merged order.
        assertSame(list, mine.get(LIST));
        assertEquals(Arrays.asList("c", "d", "a", "b"), list);
        assertEquals(Map.of("k", 9, "j", 2), mine.get(MAP));
        assertEquals(Set.of("s", "t"), mine.get(SET));
        assertEquals("inner", mine.get(NESTED).get(NAME));
        assertEquals(5, mine.get(NESTED).get(COUNT));
        assertEquals(2L, mine.get(PLAIN));
        assertEquals(newList, mine.get(ContextKey.<List<String>>of("new")));
        // A key that exists only in the source receives a copy of its collection, not the source's
        // own instance.
        assertNotSame(newList, mine.get(ContextKey.<List<String>>of("new")));
    }

    @Test
    void deepCopyReplacesCollectionsAndCopiesNestedData() {
        ContextData mine = data(LIST, CoreUtils.asList("a", "b"));
        mine.put(NAME, "kept");
        ContextData nested = data(COUNT, 1);
        mine.put(NESTED, nested);

        ContextData innerSource = data(PLAIN, "p");
        ContextData source = data(LIST, CoreUtils.asList("z"));
        source.put(NESTED, innerSource);

        // deepCopy replaces collections with copies of the source's, leaves keys the source lacks
        // alone and copies nested data into the nested instance already present.
        mine.deepCopy(source);
        assertEquals(Arrays.asList("z"), mine.get(LIST));
        assertNotSame(source.get(LIST), mine.get(LIST));
        assertEquals("kept", mine.get(NAME));
        // The existing nested instance is kept and gains the source's entries while keeping its
        // own.
        assertSame(nested, mine.get(NESTED));
        assertEquals("p", nested.get(PLAIN));
        assertEquals(1, nested.get(COUNT));

        ContextData fresh = new ContextData();
        // With no nested data in the target, an equal but separate copy of the source's is stored.
        fresh.deepCopy(source);
        assertEquals(innerSource, fresh.get(NESTED));
        assertNotSame(innerSource, fresh.get(NESTED));
    }

    @Test
    void incompatibleTypesThrowWithTheBundleMessage() {
        IllegalArgumentException plain = assertThrows(IllegalArgumentException.class,
                () -> data(PLAIN, "text").merge(data(PLAIN, 1)));
        // The bundle message gets the two value classes filled in as Class.toString renders them.
        assertEquals("Incompatible class types: class java.lang.String and class java.lang.Integer", plain.getMessage());

        IllegalArgumentException nested = assertThrows(IllegalArgumentException.class,
                () -> data(PLAIN, "text").deepCopy(data(PLAIN, new ContextData())));
        // Treating the String as ContextData fails with a ClassCastException, which is kept as the
        // cause of the IllegalArgumentException.
        assertInstanceOf(ClassCastException.class, nested.getCause());
        assertEquals("Incompatible class types: class java.lang.String and class com.ixravio.icommand.ContextData", nested.getMessage());

        // A List and a Set under the same key are also incompatible; the collection kinds have to
        // match.
        assertThrows(IllegalArgumentException.class, () -> data(PLAIN, CoreUtils.asList("a")).merge(data(PLAIN, Set.of("a"))));
    }

    @Test
    void contextMapConversionRecursesThroughNestedDataAndCollections() {
        ContextData inner = data(NAME, "inner");
        Map<Object, Object> map = new LinkedHashMap<>();
        map.put("m", inner);
        ContextData data = new ContextData();
        data.put(NESTED, inner);
        data.put(ContextKey.of("list"), CoreUtils.asList(inner));
        data.put(ContextKey.of("set"), new LinkedHashSet<>(Set.of(inner)));
        data.put(ContextKey.of("map"), map);
        data.put(COUNT, 3);

        // Nested ContextData becomes a ContextMap at any depth, inside lists, sets and map values
        // too, while scalar values pass through unchanged.
        ContextMap contextMap = data.toContextMap();
        Map<String, Object> values = new LinkedHashMap<>();
        // The entries are copied into a plain map so the checks below can look values up by key.
        contextMap.entrySet().forEach(e -> values.put(e.getKey(), e.getValue()));
        assertInstanceOf(ContextMap.class, values.get("nested"));
        assertInstanceOf(ContextMap.class, ((List<?>) values.get("list")).get(0));
        assertInstanceOf(ContextMap.class, ((Set<?>) values.get("set")).iterator().next());
        assertInstanceOf(ContextMap.class, ((Map<?, ?>) values.get("map")).get("m"));
        assertEquals(3, values.get("count"));

        // fromContextMap reverses the conversion and gives data equal to the original.
        assertEquals(data, ContextData.fromContextMap(contextMap));
    }
}
