/*
 * Keeps, per event ID, the list of cause IDs that led to the event, so that a response built later
 * can recover the full hierarchy. Each entry expires CACHE_DURATION ms after it is added. The map
 * is bounded to CACHE_SIZE and evicts its eldest entry on insertion, while a daemon thread purges
 * expired entries on a fixed schedule. All access to the shared map goes through synchronized
 * static methods.
 */
package com.ixravio.icommand.internal;

import com.ixravio.icommand.CoreUtils;
import com.ixravio.icommand.event.EventContext;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class EventCache
{
    /**
     * Each setting reads a system property, with the literal second argument as fallback. The
     * duration is in milliseconds, so 3600000 is one hour.
     */
    private static int CACHE_SIZE = CoreUtils.parseInt(System.getProperty("com.ixravio.icommand.event.cache.size"), 10000);

    private static int CACHE_DURATION = CoreUtils.parseInt(System.getProperty("com.ixravio.icommand.event.cache.duration"), 3600000);
    
    private static int PURGE_SCHEDULE = CoreUtils.parseInt(System.getProperty("com.ixravio.icommand.event.cache.purge.schedule"), 3600); // Default is one hour or 60 minutes in seconds
    
    static
    {
        // The purge period must be positive, because scheduleAtFixedRate rejects a non-positive
        // period. The first purge waits one full period.
        Executors.newSingleThreadScheduledExecutor(new ThreadFactory()
        {
            @Override
            public Thread newThread(Runnable run)
            {
                Thread thread = new Thread(run, "Event cache purge thread.");
                
                // A daemon thread, so the purge thread never keeps the JVM alive.
                thread.setDaemon(true);
                
                return thread;
            }
        }).scheduleAtFixedRate(new Runnable()
        {
            @Override public void run()
            {
                purge();
            }
            
        }, PURGE_SCHEDULE, PURGE_SCHEDULE, TimeUnit.SECONDS);
    }
    
    private static class EventCauses
    {
        private final long expires = System.currentTimeMillis() + CACHE_DURATION;
        private final List<String> causeIDs;
        
        public EventCauses(List<String> causes)
        {
            this.causeIDs = causes;
        }
    }
    
    /** All events that do not have expired hierarchies in chronological order with earliest at the first element. */
    private static final Map<String,EventCauses> hierarchy = new LinkedHashMap<String,EventCauses>()
    {
        private static final long serialVersionUID = 1L;

        @Override protected boolean removeEldestEntry(Map.Entry<String, EventCauses> eldest)
        {
            // This check runs only after a put and only on the eldest entry, so at most one entry
            // is removed per insertion. With the default of 10000, adding the 10001st ID evicts
            // the oldest.
            return hierarchy.size() > CACHE_SIZE || eldest.getValue().expires < System.currentTimeMillis();
        }
    };
    
    public static synchronized void add(EventContext event)
    {
        // Events with no causes are not stored, and get then returns an empty list for them.
        if (event.getCauseIDs().size() > 0)
        {
            hierarchy.put(event.getID(), new EventCauses(event.getCauseIDs()));
        }
    }

    public static synchronized List<String> get(String eventID)
    {
        EventCauses events = hierarchy.get(eventID);
        
        // An expired entry can still be read here until an insertion evicts it or purge removes
        // it.
        return events != null ? events.causeIDs : Collections.<String>emptyList();
    }
    
    /**
     * Purge expired causal hierarchies.
     */
    static synchronized void purge()
    {
        long now = System.currentTimeMillis();
        
        Iterator<Map.Entry<String, EventCauses>> iter = hierarchy.entrySet().iterator();
        
        while (iter.hasNext())
        {
            if (iter.next().getValue().expires < now) iter.remove();
        }
    }
}
