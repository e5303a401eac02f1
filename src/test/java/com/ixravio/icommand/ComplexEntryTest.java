/*
 * Tests that EventContext.setEvent wraps a payload in a ComplexEntry that holds its class name and
 * JSON text, that reading it back rebuilds an equal object, and that an existing ComplexEntry or
 * null is stored as given.
 */
package com.ixravio.icommand;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ixravio.icommand.event.EventContext;

import org.junit.jupiter.api.Test;

class ComplexEntryTest {

    public record Reading(String device, int value) { }

    @Test
    void eventPayloadIsSerializedAndReadBack() throws Exception {
        EventContext event = new EventContext();
        event.setEvent(new Reading("pump", 4));
        assertEquals(Reading.class.getName(), event.getEvent().getClassName());
        // The record's components become JSON fields in declaration order.
        assertEquals("{\"device\":\"pump\",\"value\":4}", event.getEvent().getSerializedObject());
        assertEquals(new Reading("pump", 4), event.getEvent().getObject());
        assertEquals(new ComplexEntry<>(new Reading("pump", 4)), event.getEvent());

        ComplexEntry<Reading> entry = new ComplexEntry<>(new Reading("bed", 1));
        event.setEvent(entry);
        // An entry that is already a ComplexEntry is stored itself rather than wrapped again.
        assertSame(entry, event.getEvent());
        event.setEvent(null);
        assertNull(event.getEvent());
    }
}
