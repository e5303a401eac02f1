package com.ixravio.icommand.example;

import com.ixravio.careaware.ibus.core.annotation.Environment;
import com.ixravio.careaware.ibus.core.bind.ObjectLoader;
import com.ixravio.careaware.ibus.core.tenant.TenantContext;
import com.ixravio.icommand.ContextData;
import com.ixravio.icommand.ContextKey;
import com.ixravio.icommand.CoreUtils;
import com.ixravio.icommand.TenantContextUtils;
import com.ixravio.icommand.bind.ContextDataLoader;
import com.ixravio.icommand.common.CommonContext;
import com.ixravio.icommand.event.EventContext;
import com.ixravio.icommand.internal.EventCache;
import com.ixravio.icommand.response.EventResponse;
import com.ixravio.icommand.response.ResponseType;

import java.util.List;

/**
 * A caller of the library. It also plays the host's part: it sets up the bus's object loader with
 * the library's ContextDataLoader and tenant scope, and adds events to EventCache as the bus does.
 */
public class Example
{
    /** A payload object carried by an event. */
    public record Reading(String device, int value) { }

    public static void main(String[] args) throws Exception
    {
        // Host's part: the implementation of a class is named in the bound ContextData.
        ObjectLoader loader = new ObjectLoader();
        loader.register(new ContextDataLoader());
        ContextData bindings = new ContextData();
        bindings.put(ContextKey.<String>of(CommonContext.class.getName()), EventContext.class.getName());
        loader.bind(ContextData.class, bindings);
        System.out.println("loader gives for CommonContext: " + loader.get(CommonContext.class).getClass().getName());

        loader.bindToAnnotation(Environment.class, "staging");
        TenantContext.setKey("tenant-a");
        System.out.println("tenant scope before reset: " + loader.lookupByName(TenantContextUtils.CEM_TENANT_SCOPE));
        TenantContextUtils.resetTenantContext(loader);
        System.out.println("tenant scope after reset: " + loader.lookupByName(TenantContextUtils.CEM_TENANT_SCOPE));
        TenantContext.setKey(null);
        TenantContextUtils.resetTenantContext(loader);
        System.out.println("tenant scope with no tenant key: " + loader.lookupByName(TenantContextUtils.CEM_TENANT_SCOPE));

        // Building an event with its views and a payload.
        EventContext event = new EventContext("NurseCall", "Call from room 12", "The patient pressed the call button");
        event.location().setID("loc-12").setRoomName("12").setBedName("A");
        event.patient().setID("pat-7").setFirstName("Ann").setLastName("Lee");
        event.destinationInformation().setCallID("42").setCallType("EXT");
        event.put(ContextKey.<String>of("com.ixravio.icommand.event.respond"), "responses.nurse-call");
        event.setEvent(new Reading("bed-sensor", 3));
        System.out.println("event: " + event.getType() + " / " + event.getSubject() + " in " + event.location().getRoomName()
                + " for " + event.patient().getFirstName() + " " + event.patient().getLastName());
        System.out.println("destination ID: " + event.destinationInformation().getDestinationID());
        System.out.println("payload as sent: " + event.getEvent().getSerializedObject());
        System.out.println("payload read back: " + event.getEvent().getObject());

        // Lifecycle state and delivery latency.
        event.lifeCycleState().setID("state-1").setType("CALL").setEventStateCurrent("ACTIVE").setIndex(1).setSequenceNumber(1);
        System.out.println("is lifecycle event: " + event.lifeCycleState().isLifeCycleEvent());
        event.put(CoreUtils.EVENT_PUBLISHED_TIMESTAMP, 1_000L);
        event.put(CoreUtils.EVENT_RECEIVED_TIMESTAMP, 1_250L);
        event.eventDeliveryLatency().captureSessionDeliveryLatency("gateway");
        System.out.println("overall delivery latency (ms): " + event.eventDeliveryLatency().getOverallLatency());

        // An event derived from its cause, cached as the bus does, and a response to it.
        EventContext derived = new EventContext(event);
        EventCache.add(derived);
        EventResponse response = new EventResponse(derived, ResponseType.ACCEPT, "Accepted", "On my way");
        System.out.println("derived event's cause chain: " + derived.getCauseIDs());
        System.out.println("response " + response.getType() + ", cause chain: " + response.getCauseIDs());
        System.out.println("response channel: " + response.get(ContextKey.<String>of("com.ixravio.icommand.response.publish")));

        // Merging two ContextData: the source list goes first, duplicates removed.
        ContextKey<List<String>> steps = ContextKey.of("steps");
        ContextData mine = new ContextData();
        mine.put(steps, CoreUtils.asList("a", "b", "c"));
        ContextData theirs = new ContextData();
        theirs.put(steps, CoreUtils.asList("c", "d"));
        theirs.put(ContextKey.<String>of("owner"), "ward-3");
        mine.merge(theirs);
        System.out.println("merged: " + mine);
    }
}
