package com.ixravio.icommand.response;

import com.ixravio.icommand.ContextKey;
import com.ixravio.icommand.common.CommonContext;
import com.ixravio.icommand.event.EventContext;
import com.ixravio.icommand.internal.EventCache;

import java.util.List;

/**
 * A response to an event.
 */
public class EventResponse extends CommonContext<ResponseType>
{
    /**
     * Key read from the causing event for the address to reply to; the value is stored on this
     * response under RESPONSE_PUBLISH_CHANNEL.
     */
    private static final ContextKey<String> RESPOND_TO = new ContextKey<String>("com.ixravio.icommand.event.respond");
    
    private static final ContextKey<String> RESPONSE_PUBLISH_CHANNEL = new ContextKey<String>("com.ixravio.icommand.response.publish");
    
    /**
     * The type is held as its short code; getType maps it back, so an unregistered code reads as
     * UNKNOWN.
     */
    private short type = ResponseType.UNKNOWN.getValue();
    
    /**
     * See {@link EventResponse#EventResponse(String, String)}
     *
     * @see EventResponse#EventResponse(String, String)
     */
    public EventResponse(EventContext cause)
    {
        this(cause.getID(), cause.get(RESPOND_TO));
    }
    
    /**
     * See {@link EventResponse#EventResponse(String, String, ResponseType, String, String)}
     *
     * @see EventResponse#EventResponse(String, String, ResponseType, String, String)
     * @param cause           The event that caused this response and the context associated with the response
     * @param type            The type of response this is
     * @param subject         The response subject or summary
     * @param message         The response details
     */
    public EventResponse(EventContext cause, ResponseType type, String subject, String message)
    {
        this(cause.getID(), cause.get(RESPOND_TO), type, subject, message);
    }
    
    /**
     * Creates a new event response for the given event subscriber. This defaults the {@link ResponseType} to
     * {@link ResponseType#UNKNOWN} and sets no subject or message for the response. The {@link #getPriority()}
     * will also default to {@link CoreUtils#PRIORITY_NORMAL}.
     *
     * @param causeID         The ID of the event that caused this response.
     * @param respondTo       The publication address or channel to send the response to. The value of this
     *                        should be the value of {@link EventContext#get(ContextKey)} with the
     *                        {@link #RESPOND_TO} key.
     */
    public EventResponse(String causeID, String respondTo)
    {
        // This extends the cause's cached hierarchy. Example: event E cached with [A, B] gives
        // this response [A, B, E]. If E is not cached (it had no causes, or was evicted or
        // expired), the hierarchy is just [E]. A null causeID leaves it empty.
        setCause(causeID, EventCache.get(causeID));
        
        put(RESPONSE_PUBLISH_CHANNEL, respondTo);
    }
    
    /**
     * Creates a new event response for the given event subscriber. The {@link #getPriority()} will default to
     * {@link CoreUtils#PRIORITY_NORMAL}.
     *
     * @param causeID         The ID of the event that caused this response.
     * @param respondTo       The publication address or channel to send the response to. The value of this
     *                        should be the value of {@link EventContext#get(ContextKey)} with the
     *                        {@link #RESPOND_TO} key.
     * @param type            The type of response this is
     * @param subject         The response subject or summary
     * @param message         The response details
     */
    public EventResponse(String causeID, String respondTo, ResponseType type, String subject, String message)
    {
        // Cause and channel are set first. A null type then becomes UNKNOWN, and a null subject or
        // message becomes an empty string.
        this(causeID, respondTo);

        setType(type);
        setSubject(subject);
        setMessage(message);
    }

    /**
     * Creates a new event response for the given event subscriber. The {@link #getPriority()} will default to
     * {@link CoreUtils#PRIORITY_NORMAL}.
     *
     * @param causeID         The ID of the event that caused this response.
     * @param respondTo       The publication address or channel to send the response to. The value of this
     *                        should be the value of {@link EventContext#get(ContextKey)} with the
     *                        {@link #RESPOND_TO} key.
     * @param type            The type of response this is
     * @param subject         The response subject or summary
     * @param message         The response details
     * @param parentCauseIds  The cause hierarchy of the causing event, root cause first
     */
    public EventResponse(String causeID, String respondTo, ResponseType type, String subject, String message, List<String> parentCauseIds)
    {
        // The given hierarchy is used as is and EventCache is not consulted; a null list throws
        // NullPointerException.
        setCause(causeID, parentCauseIds);

        put(RESPONSE_PUBLISH_CHANNEL, respondTo);
        
        setType(type);
        setSubject(subject);
        setMessage(message);
    }
    
    @Override public ResponseType getType()
    {
        return ResponseType.getResponseType(type);
    }
    
    @Override public void setType(ResponseType type)
    {
        this.type = type != null ? type.getValue() : ResponseType.UNKNOWN.getValue();
    }
    
    @Override public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("EventResponse [type=");
        // This prints the short code, not the display value.
        builder.append(type);
        builder.append("]");
        return builder.toString();
    }
}
