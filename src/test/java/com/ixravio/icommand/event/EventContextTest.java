/*
 * Tests the typed views an EventContext hands out: source, location, patient, destination,
 * lifecycle state, presentation and delivery latency. Each view reads and writes keys of the event
 * itself, so a value set through one view shows through another and through get. Also covered are
 * deriving an event from its cause, lifecycle validation and ordering, silence state, and latency
 * accounting.
 */
package com.ixravio.icommand.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixravio.icommand.ContextData;
import com.ixravio.icommand.ContextKey;
import com.ixravio.icommand.CoreUtils;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.Test;

class EventContextTest {

    /**
     * Runtime data is stored under this key; the derived event must not carry it over.
     */
    private static final ContextKey<ContextData> ALERTLINK = ContextKey.of("com.ixravio.icommand.alertlink.runtime.eventContext");

    /**
     * Sets all five fields a lifecycle state needs to count as a lifecycle event.
     */
    private static EventContext.LifeCycleStateInformation completeLifeCycle(EventContext event) {
        return event.lifeCycleState().setID("state-1").setType("ALARM").setEventStateCurrent("ACTIVE").setIndex(0).setSequenceNumber(3);
    }

    /**
     * Both timestamps are stored as longs; session latency is computed from them.
     */
    private static EventContext publishedAndReceived(long published, long received) {
        EventContext event = new EventContext();
        event.put(CoreUtils.EVENT_PUBLISHED_TIMESTAMP, published);
        event.put(CoreUtils.EVENT_RECEIVED_TIMESTAMP, received);
        return event;
    }

    @Test
    void viewsWriteThroughToTheEvent() {
        EventContext event = new EventContext("NurseCall", "Call", "Room 12 called");
        event.put(CoreUtils.CONTEXT_EVENT_TYPE_DISPLAY, "Nurse call");
        GregorianCalendar when = new GregorianCalendar(2026, 0, 2);
        // The source view shares keys with the event: its event type is the type view's ID, and
        // PRIORITY_HIGH becomes the event priority, read back as 6.
        event.sourceInformation().setID("src-1").setEventType("Alarm").setEventPriority(CoreUtils.PRIORITY_HIGH).setEventTimestamp(when);
        event.location().setID("loc").setName("Ward 3").setUnitID("unit").setRoomName("12").setBedName("A")
                .setAliasID("la").setAliasType("lt").setAliasIssuer("li");
        event.patient().setID("pat").setFirstName("Ann").setLastName("Lee").setDateOfBirthMillis(5L);
        event.encounter().setEncounterID("enc");
        event.personnel().setID("staff").setRole("RN");

        assertEquals("Alarm", event.eventTypeInformation().getEventTypeID());
        assertEquals("Nurse call", event.eventTypeInformation().getEventTypeDisplay());
        assertEquals("src-1", event.sourceInformation().getID());
        assertEquals((short) 6, event.getPriority());
        assertEquals(when.getTimeInMillis(), event.sourceInformation().getEventTimestamp().getTimeInMillis());
        // The message given to the constructor is what the source view reports.
        assertEquals("Room 12 called", event.sourceInformation().getEventMessage());
        assertEquals("Ward 3", event.get(CoreUtils.CONTEXT_LOCATION_NAME));
        assertEquals("li", event.location().getAliasIssuer());
        assertEquals("Lee", event.patient().getLastName());
        assertEquals(5L, event.patient().getDateOfBirthMillis());
        assertEquals("enc", event.encounter().getEncounterID());
        assertEquals("RN", event.personnel().getRole());
    }

    @Test
    void destinationIdAndDisplayName() {
        EventContext.DestinationInformation destination = new EventContext().destinationInformation();
        assertEquals("", destination.getDestinationDisplayName());
        destination.setCallID("42");
        // A call ID alone gives no destination ID; with a call type the two are concatenated, "42"
        // + "EXT".
        assertNull(destination.getDestinationID());
        destination.setCallType("EXT");
        assertEquals("42EXT", destination.getDestinationID());
        // A blank personnel ID is ignored, while a real one then takes precedence over the call
        // ID.
        destination.setPersonnelID(" ");
        assertEquals("42EXT", destination.getDestinationID());
        destination.setPersonnelID("staff-9");
        assertEquals("staff-9", destination.getDestinationID());

        // Blank names are rejected; the message is asserted exactly as the code produces it.
        IllegalArgumentException blank = assertThrows(IllegalArgumentException.class, () -> destination.setDestinationDisplayName(" "));
        assertEquals("Destination display name cannot be null, balnk or empty.", blank.getMessage());
        assertEquals("Nurse", destination.setDestinationDisplayName("Nurse").getDestinationDisplayName());
    }

    @Test
    void derivedEventCarriesTheCause() throws Exception {
        EventContext cause = new EventContext("Alarm", "High", "Heart rate high");
        cause.setCauseID("root");
        cause.setPriority(CoreUtils.PRIORITY_CRITICAL);
        cause.patient().setID("pat");
        ContextData runtime = new ContextData();
        runtime.put(CoreUtils.CONTEXT_STAFF_ID, "staff");
        cause.put(ALERTLINK, runtime);
        cause.setEvent(CoreUtils.asList("payload"));

        // Deriving copies type, subject, message, priority and patient, and extends the cause
        // chain with the cause's own ID after its earlier causes.
        EventContext derived = new EventContext(cause);
        assertEquals("Alarm", derived.getType());
        assertEquals("High", derived.getSubject());
        assertEquals("Heart rate high", derived.getMessage());
        assertEquals(cause.getID(), derived.getCauseID());
        assertEquals(Arrays.asList("root", cause.getID()), derived.getCauseIDs());
        // PRIORITY_CRITICAL is 9, copied from the cause.
        assertEquals((short) 9, derived.getPriority());
        assertEquals("pat", derived.patient().getID());
        // The staff ID stored in the cause's runtime data becomes the derived event's personnel
        // ID.
        assertEquals("staff", derived.personnel().getID());
        // The runtime data itself stays behind, and the cause still holds it.
        assertNull(derived.get(ALERTLINK));
        assertEquals(runtime, cause.get(ALERTLINK));
        // The payload is a separate entry with equal content.
        assertNotSame(cause.getEvent(), derived.getEvent());
        assertEquals(Arrays.asList("payload"), derived.getEvent().getObject());
    }

    @Test
    void lifeCycleStateIsCompletePartialOrAbsent() {
        EventContext event = new EventContext();
        assertTrue(completeLifeCycle(event).isLifeCycleEvent());
        assertEquals(0, event.lifeCycleState().getStateIndex());
        assertEquals(3L, event.lifeCycleState().getSequenceNumber());
        assertFalse(event.lifeCycleState().isEventResolved());
        // Written with put, this bypasses the setter, which rejects lowercase states; the event
        // still counts as resolved and as a lifecycle event.
        event.put(CoreUtils.EVENT_STATE_CURRENT, "not_active");
        assertTrue(event.lifeCycleState().isEventResolved());
        assertTrue(event.lifeCycleState().isLifeCycleEvent());

        // An unrecognised state makes the lifecycle state incomplete.
        event.put(CoreUtils.EVENT_STATE_CURRENT, "UNKNOWN");
        assertFalse(event.lifeCycleState().isLifeCycleEvent());
        EventContext partial = new EventContext();
        partial.lifeCycleState().setID("state-1").setType("ALARM");
        assertFalse(partial.lifeCycleState().isLifeCycleEvent());
        assertFalse(new EventContext().lifeCycleState().isLifeCycleEvent());
        // A missing sequence number reads as -1.
        assertEquals(-1L, new EventContext().lifeCycleState().getSequenceNumber());
        EventContext badIndex = new EventContext();
        completeLifeCycle(badIndex);
        // A stored index of "-4" reads back as -1, and the state is no longer complete.
        badIndex.put(CoreUtils.EVENT_STATE_INDEX, "-4");
        assertEquals(-1, badIndex.lifeCycleState().getStateIndex());
        assertFalse(badIndex.lifeCycleState().isLifeCycleEvent());
    }

    @Test
    void lifeCycleSettersRejectInvalidValuesAndIndexesOrderEvents() {
        EventContext.LifeCycleStateInformation state = new EventContext().lifeCycleState();
        // Each setter rejects blank, null, lowercase or negative input with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> state.setID(" "));
        assertThrows(IllegalArgumentException.class, () -> state.setType(null));
        assertThrows(IllegalArgumentException.class, () -> state.setEventStateCurrent("active"));
        assertThrows(IllegalArgumentException.class, () -> state.setIndex(-1));
        assertThrows(IllegalArgumentException.class, () -> state.setSequenceNumber(-1));
        // A rejected value is not stored.
        assertNull(state.getEventStateCurrent());

        EventContext older = new EventContext();
        older.lifeCycleState().setIndex(1);
        EventContext newer = new EventContext();
        newer.lifeCycleState().setIndex(2);
        // Ordering compares indexes; an equal index is not older.
        assertTrue(older.lifeCycleState().isOlderThan(newer));
        assertFalse(newer.lifeCycleState().isOlderThan(older));
        assertFalse(older.lifeCycleState().isOlderThan(older));
        // An event without an index counts as older than one that has an index.
        assertTrue(new EventContext().lifeCycleState().isOlderThan(older));
        assertThrows(IllegalArgumentException.class, () -> older.lifeCycleState().isOlderThan(null));
    }

    @Test
    void silenceState() {
        EventContext event = new EventContext();
        assertFalse(event.sourcePresentation().isSilencedEvent());
        assertTrue(event.sourcePresentation().setSilenceState("SILENCED").isSilencedEvent());
        assertEquals("SILENCED", event.get(CoreUtils.SILENCE_STATE));
        event.sourcePresentation().setSilenceState("NOT_SILENCED");
        assertFalse(event.sourcePresentation().isSilencedEvent());

        assertThrows(IllegalArgumentException.class, () -> event.sourcePresentation().setSilenceState(""));
        assertThrows(IllegalArgumentException.class, () -> event.sourcePresentation().setSilenceState("silenced"));
        assertEquals("NOT_SILENCED", event.sourcePresentation().getSilenceState());
    }

    @Test
    void deliveryLatencyTotals() {
        // Received lies 10 s in the past, so component processing latency, measured from receipt
        // to now, comes to about 10,000 ms; the upper bound allows for slow runs.
        long received = System.currentTimeMillis() - 10_000;
        EventContext event = publishedAndReceived(received - 250, received);
        EventContext.EventDeliveryLatencyInformation latency = event.eventDeliveryLatency();
        latency.captureSessionDeliveryLatency("gateway");
        // Session latency is received minus published: 250 ms. The component name is stored on the
        // event.
        assertEquals(250, latency.getOverallLatency());
        assertEquals("gateway", event.get(CoreUtils.EVENT_DELIVERY_LATENCY_COMPONENT_NAME));

        latency.captureComponentProcessingLatency("router");
        // Processing latency is recovered by subtracting the session part from the overall total.
        long processing = latency.getOverallLatency() - 250;
        assertTrue(processing >= 10_000 && processing < 20_000, "processing latency " + processing);
        // The expected 200 ms is subtracted from the overall latency and reported on its own.
        latency.appendExpectedLatencyContext("router", "queue", 200);
        assertEquals(250 + processing - 200, latency.getOverallLatency());
        assertEquals(200, latency.getOverallExpectedLatency());

        List<ContextData> entries = latency.getEventDeliveryLatencyContext();
        // One entry for the session capture and one for the processing capture; the expected
        // latency is listed inside the router's entry.
        assertEquals(2, entries.size());
        assertEquals(EventContext.EventDeliveryLatencyInformation.COMPONENT_PROCESSING_LATENCY, entries.get(1).get(CoreUtils.EVENT_DELIVERY_LATENCY_TYPE));
        assertEquals(1, entries.get(1).getList(CoreUtils.EVENT_DELIVERY_EXPECTED_LATENCY_CONTEXT_LIST).size());
    }

    @Test
    void repeatedCaptureReplacesAndNegativeSessionLatencyIsZero() {
        EventContext event = publishedAndReceived(1_000, 1_250);
        event.eventDeliveryLatency().captureSessionDeliveryLatency("gateway");
        event.put(CoreUtils.EVENT_RECEIVED_TIMESTAMP, 1_400L);
        // A second capture for the same component, named in any case, replaces its entry: 1,400 -
        // 1,000 = 400 ms, still one entry.
        event.eventDeliveryLatency().captureSessionDeliveryLatency("GATEWAY");
        assertEquals(400, event.eventDeliveryLatency().getOverallLatency());
        assertEquals(1, event.eventDeliveryLatency().getEventDeliveryLatencyContext().size());

        // Received before published gives 1,000 - 2,000 = -1,000, which is recorded as 0 both
        // overall and in the entry.
        EventContext early = publishedAndReceived(2_000, 1_000);
        early.eventDeliveryLatency().captureSessionDeliveryLatency("gateway");
        assertEquals(0, early.eventDeliveryLatency().getOverallLatency());
        assertEquals(0L, early.eventDeliveryLatency().getEventDeliveryLatencyContext().get(0).get(CoreUtils.EVENT_DELIVERY_LATENCY_VALUE));
    }
}
