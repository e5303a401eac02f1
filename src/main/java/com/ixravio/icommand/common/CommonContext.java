package com.ixravio.icommand.common;

import com.ixravio.icommand.ContextData;
import com.ixravio.icommand.CoreUtils;

import java.rmi.dgc.VMID;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Common context data fields and common functionality of event and response context data.
 * 
 * @param <T> The context data type (either event type or response type).
 */
public abstract class CommonContext<T> extends ContextData
{
    /** A unique identifier for this event or response. */
    private final String ID = new VMID().toString();
    
    /** Optional id of the event that caused this event or response. */
    private String causeID = null;

    /**
     * Holds the cause hierarchy with the root cause first and the direct cause last. It is never
     * null and is empty when no cause was set.
     */
    private final List<String> causeIDs = new ArrayList<String>();
    
    /** The relative importance or priority of this event or response. */
    private short priority = CoreUtils.PRIORITY_NORMAL;
    
    /** Time this event or response was created. */
    private final GregorianCalendar timestamp = new GregorianCalendar();
    
    /** The primary subject of this event or response. This is expected to be short and focused. */
    private String subject = "";
    
    /** The primary message content of this event or response. The content is expected to describe the {@link #subject}. */
    private String message = "";
    
    /**
     * Get this event or response's unique identifier.
     * 
     * @return The unique identifier of this event or response.
     */
    public String getID()
    {
        return ID;
    }

    /**
     * Get the event ID that caused this event or response.
     * 
     * @return The ID of the event that caused this event or response or {@code null} if this event or response is not caused or was not set as the cause for another event or response.
     */
    public String getCauseID()
    {
        return causeID;
    }
    
    /**
     * Get the cause event and response IDs in a hierarchical list with the root cause ID first and this event or response's direct cause ID last.
     * 
     * @return The cause hierarchy, the direct cause ID alone if no hierarchy is set, or an empty list if there is no cause.
     */
    public List<String> getCauseIDs()
    {
        // The hierarchy is returned as a read-only view, so later setCause or resetCause calls
        // show through it.
        return causeIDs != null && causeIDs.size() > 0 ? Collections.unmodifiableList(causeIDs) : causeID != null ? Arrays.asList(causeID) : Collections.<String>emptyList();
    }

    /**
     * @return The root cause ID, or {@code null} if there is no cause hierarchy.
     */
    public String getInitialCauseID()
    {
        return causeIDs != null && causeIDs.size() > 0 ? causeIDs.get(0) : null;
    }
    
    /**
     * Set the cause IDs for this event or response. If {@code directCauseID} is not {@code null} it is added to the end of {@code parentCauseIDs} to construct the hierarchy wherein the full root cause hierarchy looks like: [grandParentCauseID, parentCauseID, directCauseID]. 
     * 
     * @param directCauseID The ID of the direct cause event or {@code null} if this event or response was not caused by an event or response or was source of another event or response.
     * @param parentCauseIDs The ID hierarchy of direct parent causal events or an empty list if this event or response was not caused by an event or response or was source of another event or response.
     */
    public void setCause(String directCauseID, List<String> parentCauseIDs)
    {
        this.causeID = directCauseID;
        
        // This appends to any hierarchy already held rather than replacing it; resetCause replaces
        // it. Example: setCause("c", ["a","b"]) gives ["a","b","c"]. A null direct cause gives
        // ["a","b"] while getCauseID() returns null. A null parentCauseIDs throws
        // NullPointerException.
        this.causeIDs.addAll(parentCauseIDs);

        if (this.causeID != null)
        {
            this.causeIDs.add(this.causeID);
        }
    }
    
    public void resetCause(String directCauseID, List<String> parentCauseIDs)
    {
        this.causeID = directCauseID;
        
        // Clearing first makes this replace the hierarchy instead of extending it.
        this.causeIDs.clear();

        this.causeIDs.addAll(parentCauseIDs);

        if (this.causeID != null)
        {
            this.causeIDs.add(this.causeID);
        }
    }
    
    /**
     * @param causeID The ID of the event or response that caused this event or response. This should be {@code null} if this event or response was not caused by an event or response.
     */
    @Deprecated public void setCauseID(String causeID)
    {
        // Only the direct cause is appended, with no parent hierarchy.
        setCause(causeID, Collections.<String>emptyList());
    }
    
    /**
     * @return The type of event or the response type.
     */
    public abstract T getType();
    
    /**
     * @param type The type of event or response this is.
     */
    public abstract void setType(T type);
    
    public short getPriority()
    {
        return priority;
    }
    
    public void setPriority(short priorityLevel)
    {
        priority = priorityLevel;
    }
    
    /**
     * Get the time this event or response was created.
     * 
     * @return The time this event or response was created.
     */
    public GregorianCalendar getTimestamp()
    {
        // This returns the live calendar, so changing it changes this object's timestamp and its
        // equality.
        return timestamp;
    }

    public void setTimestamp(Date time)
    {
        // A null time sets the current time rather than keeping the old value.
        timestamp.setTime(time != null ? time : new GregorianCalendar().getTime());
    }
    
    public void setTimestamp(GregorianCalendar time)
    {
        setTimestamp(time != null ? time.getTime() : null);
    }
    
    /**
     * Get the subject of this event or response.
     * 
     * @return The subject of this event or response. Will never be {@code null}.
     */
    public String getSubject()
    {
        return subject;
    }
    
    /**
     * @param subject The subject of this event. This should succinctly describe the event but is not a constraint. {@code null} values will be changed to empty strings.
     */
    public void setSubject(String subject)
    {
        this.subject = subject != null ? subject : "";
    }
    
    /**
     * Get the message associated with this event or response which the {@link #getSubject()} subject succinctly summarizes.
     * 
     * @return The message associated with this event or response. Will never be {@code null}.
     */
    public String getMessage()
    {
        return message;
    }
    
    /**
     * @param message The description or details of this event or response. This should further describe the event but is not a constraint. {@code null} values will be changed to empty strings.
     */
    public void setMessage(String message)
    {
        this.message = message != null ? message : "";
    }
    
    @SuppressWarnings({"unchecked"})
    @Override public boolean equals(Object object)
    {
        // The class must match exactly, so an instance of another subclass is never equal.
        if (object == null || object.getClass() != getClass()) return false;
        
        CommonContext<T> o = (CommonContext<T>)object;
        
        // The cause hierarchy is not compared, only the direct cause. Timestamps compare by
        // millisecond instant, so calendar time zones do not matter.
        return CoreUtils.equal(getID(), o.getID()) &&
               CoreUtils.equal(getCauseID(), o.getCauseID()) &&
               CoreUtils.equal(getType(), o.getType()) &&
               CoreUtils.equal(getPriority(), o.getPriority()) &&
               CoreUtils.equal(getTimestamp().getTimeInMillis(), o.getTimestamp().getTimeInMillis()) &&
               CoreUtils.equal(getSubject(), o.getSubject()) &&
               CoreUtils.equal(getMessage(), o.getMessage()) &&
               super.equals(o);
    }
    
    @Override public int hashCode()
    {
        // Only the ID is hashed; equal objects always share an ID, so this stays consistent with
        // equals.
        return ID.hashCode();
    }
}
