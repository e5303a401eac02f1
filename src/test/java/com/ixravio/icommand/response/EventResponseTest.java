/*
 * Checks how an EventResponse builds its cause chain, publish target and fields from the event it
 * answers. The cases cover a cached event that has a prior chain, a cached event with none, an
 * explicit constructor with its own chain, and null arguments.
 */
package com.ixravio.icommand.response;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixravio.icommand.ContextKey;
import com.ixravio.icommand.event.EventContext;
import com.ixravio.icommand.internal.EventCache;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class EventResponseTest {

    private static final ContextKey<String> RESPOND_TO = ContextKey.of("com.ixravio.icommand.event.respond");
    private static final ContextKey<String> PUBLISH = ContextKey.of("com.ixravio.icommand.response.publish");

    @Test
    void responseExtendsTheCachedCauseChain() {
        EventContext event = new EventContext("Alarm", "s", "m");
        // The prior chain is a, and the direct cause is b.
        event.setCause("b", Arrays.asList("a"));
        event.put(RESPOND_TO, "replies");
        // The event is cached before the response is built, and the test name ties the expected
        // chain to the cached cause.
        EventCache.add(event);

        EventResponse response = new EventResponse(event, ResponseType.ACCEPT, "Accepted", "On my way");
        // Traced: the prior causes [a], then cause b, then the answered event's own ID give the
        // chain a, b, ID.
        assertEquals(Arrays.asList("a", "b", event.getID()), response.getCauseIDs());
        assertEquals(event.getID(), response.getCauseID());
        // The respond-to value set on the event comes back under the response's publish key.
        assertEquals("replies", response.get(PUBLISH));
        assertEquals(ResponseType.ACCEPT, response.getType());
        assertEquals("Accepted", response.getSubject());
        assertEquals("On my way", response.getMessage());
        // toString shows the type by its code, and 1 is ACCEPT.
        assertEquals("EventResponse [type=1]", response.toString());
    }

    @Test
    void responseWithoutCachedCauseOrWithAnExplicitChain() {
        EventContext uncached = new EventContext();
        EventCache.add(uncached);
        EventResponse response = new EventResponse(uncached);
        assertEquals(Arrays.asList(uncached.getID()), response.getCauseIDs());
        assertEquals(ResponseType.UNKNOWN, response.getType());
        // Without a respond-to value on the event, nothing is published.
        assertNull(response.get(PUBLISH));

        EventResponse explicit = new EventResponse("e", "ch", null, null, "msg", Arrays.asList("r", "p"));
        // The explicit chain r, p with the answered ID e appended gives r, p, e, and the second
        // argument becomes the publish value.
        assertEquals(Arrays.asList("r", "p", "e"), explicit.getCauseIDs());
        assertEquals(ResponseType.UNKNOWN, explicit.getType());
        // A null subject reads back as empty text.
        assertEquals("", explicit.getSubject());
        assertEquals("ch", explicit.get(PUBLISH));
        // With null arguments the chain is empty, not a one-element list that holds null.
        assertTrue(new EventResponse(null, null).getCauseIDs().isEmpty());
    }
}
