/*
 * Tests behaviour common to contexts through EventContext: defaults for null constructor
 * arguments, how the cause chain is set, extended and reset, setting the timestamp, priorities,
 * and equality based on each event's own ID.
 */
package com.ixravio.icommand.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixravio.icommand.CoreUtils;
import com.ixravio.icommand.event.EventContext;
import com.ixravio.icommand.response.EventResponse;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.Test;

class CommonContextTest {

    @Test
    void causeChainAndIdentity() {
        EventContext event = new EventContext(null, null, null);
        // Null constructor arguments become empty strings, and priority starts at 4.
        assertEquals("", event.getType());
        assertEquals("", event.getSubject());
        assertEquals("", event.getMessage());
        assertEquals((short) 4, event.getPriority());
        assertTrue(event.getCauseIDs().isEmpty());
        assertNull(event.getInitialCauseID());

        // The cause goes after the given earlier causes, so the chain is a, b, c and the initial
        // cause is the first, a.
        event.setCause("c", Arrays.asList("a", "b"));
        List<String> view = event.getCauseIDs();
        assertEquals(Arrays.asList("a", "b", "c"), view);
        assertEquals("a", event.getInitialCauseID());
        event.setCauseID("d");
        // getCauseIDs returned a live view: appending d through setCauseID shows up in the list
        // fetched earlier, and d becomes the current cause.
        assertEquals(Arrays.asList("a", "b", "c", "d"), view);
        assertEquals("d", event.getCauseID());
        // resetCause replaces the whole chain rather than appending.
        event.resetCause("y", Arrays.asList("x"));
        assertEquals(Arrays.asList("x", "y"), view);
        // A null cause with an empty history clears the chain, leaving no current cause.
        event.resetCause(null, Collections.emptyList());
        assertTrue(event.getCauseIDs().isEmpty());
        assertNull(event.getCauseID());

        event.setTimestamp(new Date(1_000));
        assertEquals(1_000, event.getTimestamp().getTimeInMillis());
        GregorianCalendar later = new GregorianCalendar();
        later.setTimeInMillis(2_000);
        event.setTimestamp(later);
        assertEquals(2_000, event.getTimestamp().getTimeInMillis());
        // A null Date sets the current time, hence later than the 2,000 ms set before.
        event.setTimestamp((Date) null);
        assertTrue(event.getTimestamp().getTimeInMillis() > 2_000);

        event.setPriority(CoreUtils.PRIORITY_LOW);
        assertEquals((short) 2, event.getPriority());
    }

    @Test
    void equalityNeedsTheSameIdAndContents() {
        EventContext event = new EventContext("Alarm", "s", "m");
        assertTrue(event.equals(event));
        // Events with the same fields still differ because each gets its own ID.
        assertFalse(event.equals(new EventContext("Alarm", "s", "m")));
        assertFalse(event.equals(null));
        assertFalse(event.equals(new EventResponse(null, null)));
        // The hash code is the ID's hash code.
        assertEquals(event.getID().hashCode(), event.hashCode());
    }
}
