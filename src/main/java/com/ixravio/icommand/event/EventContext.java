/*
 * Holds the data carried by one event: a type string, an optional serialized event payload, and a
 * keyed store inherited from CommonContext that the nested view classes read and write. Each
 * accessor method returns a new view object bound to this context. The views keep no state of
 * their own, so every view over the same context sees the same entries. Lifecycle state, silence
 * state and delivery latency are the only views that validate input or derive values; the others
 * map one getter and one setter onto one key. Latency figures build up across calls: per-component
 * entries are kept in a list, and running totals sit beside that list.
 */
package com.ixravio.icommand.event;

import com.ixravio.careaware.ibus.core.IBusUtils;
import com.ixravio.common.i18n.I18N;
import com.ixravio.common.i18n.I18NFactory;
import com.ixravio.icommand.ComplexEntry;
import com.ixravio.icommand.ContextData;
import com.ixravio.icommand.ContextKey;
import com.ixravio.icommand.CoreUtils;
import com.ixravio.icommand.common.CommonContext;
import com.ixravio.system.exception.Verifier;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Setters on the nested views return the view itself, so calls can be chained; each write lands in
 * this context's inherited store.
 */
public class EventContext extends CommonContext<String>
{
   /**
    * Never null: setType turns null into an empty string, so callers can compare this without a
    * null check.
    */
   private String         type  = "";
   /**
    * Stays null until setEvent or the copy constructor assigns a payload.
    */
   private ComplexEntry<?> event = null;

   /**
    * Shared by every instance and by the inner views to log and translate keyed messages.
    */
   private final static I18N localI18N = I18NFactory.createI18N(EventContext.class);

   public EventContext()
   {
      //
   }

   /**
    * Each value goes through its setter, so a null type is stored as an empty string here too.
    */
   public EventContext(final String inType, final String inSubject, final String inMessage)
   {
      this.setType(inType);
      this.setSubject(inSubject);
      this.setMessage(inMessage);
   }

   /**
    * Builds a follow-on context from an existing one and keeps a link back to it through its ID
    * and cause IDs.
    */
   public EventContext(EventContext cause)
   {
      // Copies type, subject and message first; the later copy(cause) call can then add to them or
      // overwrite them.
      this(cause.getType(), cause.getSubject(), cause.getMessage());
      // Records the cause's ID together with the cause's own cause IDs, so the chain of origins
      // carries forward.
      this.setCause(cause.getID(), cause.getCauseIDs());
      this.setPriority(cause.getPriority());
      // Runs after the basic fields are set, so whatever it brings over from the cause is applied
      // last.
      this.copy(cause);
      // Takes the nested ContextData stored under this key out of the store and copies its entries
      // into this context. The nested block no longer appears as its own entry afterwards.
      this.copy(this.remove(new ContextKey<ContextData>("com.ixravio.icommand.alertlink.runtime.eventContext")));
      // Builds a new ComplexEntry from the cause's class name and serialized form, so this context
      // does not share the cause's ComplexEntry object. A cause with no event leaves this one
      // null.
      this.event = (cause.getEvent() != null ? new ComplexEntry<>(cause.getEvent().getClassName(), cause.getEvent().getSerializedObject()) : null);
   }

   @Override
   public String getType()
   {
      return this.type;
   }

   @Override
   public void setType(String inEventType)
   {
      // Example: null becomes "", while "ALARM" is stored unchanged.
      this.type = (inEventType != null ? inEventType : "");
   }

   public ComplexEntry<?> getEvent()
   {
      return this.event;
   }

   public void setEvent(Object inEvent) throws Exception
   {
      // A ComplexEntry argument is stored as given, with no wrapping. Any other non-null object is
      // wrapped in a new ComplexEntry, and null clears the payload.
      this.event = (inEvent != null ? (inEvent instanceof ComplexEntry ? (ComplexEntry<?>)inEvent : new ComplexEntry<>(inEvent)) : null);
   }

   /**
    * This accessor and the ones after it each build a fresh view on every call. Holding on to one
    * view or calling again gives the same data.
    */
   public EventTypeInformation eventTypeInformation()
   {
      return new EventTypeInformation();
   }

   public SourceInformation sourceInformation()
   {
      return new SourceInformation();
   }

   public LifeCycleStateInformation lifeCycleState() 
   {
      return new LifeCycleStateInformation();
   }
   
   public LocationInformation location()
   {
      return new LocationInformation();
   }

   public PatientInformation patient()
   {
      return new PatientInformation();
   }

   public EncounterInformation encounter()
   {
      return new EncounterInformation();
   }

   public PersonnelInformation personnel()
   {
      return new PersonnelInformation();
   }

   public DestinationInformation destinationInformation()
   {
      return new DestinationInformation();
   }

   public SourcePresentationInformation sourcePresentation()
   {
	   return new SourcePresentationInformation();
   }
   
   public EventDeliveryLatencyInformation eventDeliveryLatency()
   {
	   return new EventDeliveryLatencyInformation();
   }
   
   /**
    * Exposes the event type ID and its display text. The ID reads the same type field that setType
    * maintains.
    */
   public class EventTypeInformation
   {
      private EventTypeInformation()
      {
      }

      public String getEventTypeID()
      {
         return EventContext.this.getType();
      }

      public String getEventTypeDisplay()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_EVENT_TYPE_DISPLAY);
      }
   }

   /**
    * Gathers the source ID with the basic fields kept by CommonContext. Apart from the source ID,
    * every getter and setter here delegates to the outer context.
    */
   public class SourceInformation
   {
      private SourceInformation()
      {
      }

      public String getID()
      {
         return EventContext.this.get(CoreUtils.EVENT_SOURCE_ID);
      }

      public String getEventType()
      {
         return EventContext.this.getType();
      }
      
      public short getEventPriority()
      {
         return EventContext.this.getPriority();
      }
      
      public GregorianCalendar getEventTimestamp()
      {
         return EventContext.this.getTimestamp();
      }
      
      public String getEventSubject()
      {
         return EventContext.this.getSubject();
      }
      
      public String getEventMessage()
      {
         return EventContext.this.getMessage();
      }
      
      /**
       * Only this setter writes a store key directly; the other setters go through the outer
       * context's own setters.
       */
      public SourceInformation setID(String inID)
      {
         EventContext.this.put(CoreUtils.EVENT_SOURCE_ID, inID);
         return this;
      }

      public SourceInformation setEventType(String inEventType)
      {
         EventContext.this.setType(inEventType);
         return this;
      }
      
      public SourceInformation setEventPriority(short inEventPriority)
      {
         EventContext.this.setPriority(inEventPriority);
         return this;
      }
      
      public SourceInformation setEventTimestamp(GregorianCalendar inEventTimestamp)
      {
         EventContext.this.setTimestamp(inEventTimestamp);
         return this;
      }
      
      public SourceInformation setEventSubject(String inEventSubject)
      {
         EventContext.this.setSubject(inEventSubject);
         return this;
      }
      
      public SourceInformation setEventMessage(String inEventMessage)
      {
         EventContext.this.setMessage(inEventMessage);
         return this;
      }      
   }
   
   /**
    * Reads and validates the lifecycle keys. Setters accept only exact-case values, but the checks
    * below compare without regard to case, so values written by other means, such as "active",
    * still count.
    */
   public class LifeCycleStateInformation
   {
   	static final String NOT_ACTIVE_EVENT_STATE_CURRENT = "NOT_ACTIVE";
   	static final String ACTIVE_EVENT_STATE_CURRENT = "ACTIVE";
   	static final String UNKNOWN_EVENT_STATE_CURRENT = "UNKNOWN";
   	
   	/**
   	 * Used only by setEventStateCurrent. List.contains is case-sensitive, so "active" is rejected
   	 * there.
   	 */
   	final List<String> eventStateCurrentList = Arrays.asList(NOT_ACTIVE_EVENT_STATE_CURRENT,ACTIVE_EVENT_STATE_CURRENT,UNKNOWN_EVENT_STATE_CURRENT);
   	
   	private LifeCycleStateInformation()
   	{
   		
   	}
   	
   	/**
   	 * The index is stored as text by setIndex and parsed back here. Any result below zero,
   	 * including the -1 passed to parseInt as its fallback, is logged as an error and returned as
   	 * -1.
   	 */
   	public int getStateIndex()
   	{
   		String indexString = EventContext.this.get(CoreUtils.EVENT_STATE_INDEX);
   		int index = IBusUtils.parseInt(indexString, -1);
   		// The log line shows the parsed index (-1), not the stored text.
   		if(index < 0)
   		{
   			localI18N.error("error.invalidEventStateIndexAsString", "Invalid event state index: event id=[{0}], eventStateIndex=[{1}]", 
   					new Object[] { EventContext.this.getID(), index });
      		return -1;
   		}
   		return index;
   	}
   	
   	/**
   	 * Returns -1 when no sequence number has been stored. setSequenceNumber never stores a
   	 * negative value.
   	 */
   	public long getSequenceNumber()
   	{
      	return EventContext.this.get(CoreUtils.EVENT_SEQUENCE_NUMBER, -1L);
   	}
   	
   	public String getEventStateCurrent() 
   	{
   		return EventContext.this.get(CoreUtils.EVENT_STATE_CURRENT);
	}
	/**
	 * Returns the lifecycle state ID, not the event ID. Inside this class the event ID must be
	 * read through EventContext.this.getID().
	 */
	public String getID() 
	{
		return EventContext.this.get(CoreUtils.EVENT_STATE_ID);
	}
	public String getType()
	{
		return EventContext.this.get(CoreUtils.EVENT_STATE_TYPE);
	}

	/**
	 * Blank IDs are rejected before anything is written, so a failed call leaves the previous
	 * value in place.
	 */
	public LifeCycleStateInformation setID(String inID)
	{
		Verifier.verifyNotBlank(inID, "Event State ID should not be blank.");
		EventContext.this.put(CoreUtils.EVENT_STATE_ID, inID);
		return this;	
	}
	
	public LifeCycleStateInformation setType(String inType)
	{
		Verifier.verifyNotBlank(inType, "Event State Type should not be blank.");
		EventContext.this.put(CoreUtils.EVENT_STATE_TYPE, inType);
		return this;
	}

	public LifeCycleStateInformation setEventStateCurrent(String inEventStateCurrent)
	{
		Verifier.verifyNotBlank(inEventStateCurrent, "Event State Current should not be blank.");
		// Only the exact strings NOT_ACTIVE, ACTIVE or UNKNOWN pass this check.
		Verifier.verify(eventStateCurrentList.contains(inEventStateCurrent), "Event State Current should be either NOT_ACTIVE, ACTIVE or UNKNOWN");
		EventContext.this.put(CoreUtils.EVENT_STATE_CURRENT, inEventStateCurrent);
		return this;
   	}
	
	/**
	 * Zero is accepted. The value is stored as its decimal string, for example 3 becomes "3",
	 * which getStateIndex parses back.
	 */
	public LifeCycleStateInformation setIndex(int inIndex)
	{
		Verifier.verifyNotNegative(inIndex, "Event state index should be positive number");
		EventContext.this.put(CoreUtils.EVENT_STATE_INDEX, String.valueOf(inIndex));
		return this; 
	}
	
	/**
	 * Zero is accepted; the long is stored directly, not as text.
	 */
	public LifeCycleStateInformation setSequenceNumber(long inSequenceNumber)
	{
		Verifier.verifyNotNegative(inSequenceNumber, "Event sequence number should be positive number");
		EventContext.this.put(CoreUtils.EVENT_SEQUENCE_NUMBER, inSequenceNumber);
		return this;
	}
   	
   	/**
   	 * Returns true if the event has all the needed lifecycle properties required for an lifecycle event
   	 * @return true if all lifecycle properties are present and valid
   	 */
	public boolean isLifeCycleEvent()
	{
		// Taken from the outer context, since this class's own getID returns the state ID.
		String eventID = EventContext.this.getID();
		//Receive the lifecycle attributes in the context.
		//Get the value on the string formatting as lifecycle change event can have UNKNOWN or ACTIVE or NOT_ACTIVE on them.
		//If some of the values are missing or some of the values are invalid, the event is not treated as lifecycle event
		String eventStateID = EventContext.this.get(CoreUtils.EVENT_STATE_ID, "");
		// The empty default lets isEmpty and equalsIgnoreCase run below without null checks.
		String eventStateCurrent = EventContext.this.get(CoreUtils.EVENT_STATE_CURRENT, ""); 
		String eventStateType = EventContext.this.get(CoreUtils.EVENT_STATE_TYPE, "");
		// Calling getStateIndex also logs an error whenever the index is missing or invalid, even
		// for events that carry no lifecycle data at all.
		int eventStateIndex = this.getStateIndex();
		// Read directly instead of through getSequenceNumber; the default is the same -1.
		long sequenceNumber = EventContext.this.get(CoreUtils.EVENT_SEQUENCE_NUMBER, -1L);
		
		// Starts true and is cleared by any failed check. All five checks must pass for the method
		// to return true.
		boolean isLifecycleEvent = true;
		// Set by any valid current state, sequence number, type or index. A state ID alone does
		// not set it, so an event carrying only a state ID is rejected without a log line.
		boolean hasLifecycleState = false;
		
		if(eventStateID.isEmpty())
		{
			isLifecycleEvent = false;
		}

		// UNKNOWN disqualifies the event even though it is an allowed stored value. Only ACTIVE or
		// NOT_ACTIVE, in any case, qualify.
		if(eventStateCurrent.isEmpty() || UNKNOWN_EVENT_STATE_CURRENT.equalsIgnoreCase(eventStateCurrent))
		{
			isLifecycleEvent = false;
		}else if(ACTIVE_EVENT_STATE_CURRENT.equalsIgnoreCase(eventStateCurrent) || NOT_ACTIVE_EVENT_STATE_CURRENT.equalsIgnoreCase(eventStateCurrent))
		{
			//Valid
			hasLifecycleState = true;
		}else
		{
			isLifecycleEvent = false;
		}
		
		 // Example: -1, meaning no number was stored, fails this check; 0 or 42 passes and marks
		 // partial state.
		 if(sequenceNumber < 0)
		{
			isLifecycleEvent = false;
		}else
		{
			hasLifecycleState = true;
		}
		
		if(eventStateType.isEmpty())
		{
			isLifecycleEvent = false;
		}else
		{
			hasLifecycleState = true;
		}
		
		// Example: a stored index of "2" passes; a missing or unparsable index gives -1 and fails.
		if(eventStateIndex < 0)
		{
			isLifecycleEvent = false;
		}else
		{
			hasLifecycleState = true;
		}
		
		//Log invalid data only if all the attributes are not there. This check will ensure that we are logging verbose logs only when somebody has accidentally given partial lifecycle data.
		if(hasLifecycleState && !isLifecycleEvent)
		{
			// Example: a valid type and sequence number but no index gives hasLifecycleState true
			// and isLifecycleEvent false, so this line is written. An event with none of the
			// fields skips it.
			localI18N.log("log.invalidPartialLifecycleData", "Event has partial lifecycle state data: eventID=[{0}], eventStateID=[{1}], eventStateCurrent=[{2}], sequenceNumber=[{3}], eventStateType=[{4}], eventStateIndex=[{5}]", 
																new Object[] { eventID, eventStateID, eventStateCurrent, sequenceNumber, eventStateType, eventStateIndex });
		}
		
		return isLifecycleEvent;
	}

	/**
	 * True only when the current state equals NOT_ACTIVE, ignoring case. A missing value gives
	 * false.
	 */
	public boolean isEventResolved() 
	{
		return NOT_ACTIVE_EVENT_STATE_CURRENT.equalsIgnoreCase(EventContext.this.get(CoreUtils.EVENT_STATE_CURRENT));
	}
	
	/**
	 * Orders two events by lifecycle state index alone; the sequence number plays no part here.
	 */
	public boolean isOlderThan(EventContext otherEvent) 
	{
		Verifier.verifyNotNull(otherEvent, "EventContext is null.");
		// Example: index 2 against 5 gives true, and 5 against 2 gives false. Both missing gives
		// -1 < -1, which is false; a missing index here against a valid one gives true. Both
		// lookups may log an invalid-index error.
		return this.getStateIndex() < otherEvent.lifeCycleState().getStateIndex();
	}
   	
   }
   
   /**
    * Each location field maps one getter and one setter onto its own key, with no validation.
    */
   public class LocationInformation
   {
      private LocationInformation()
      {
      }

      public String getID()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_LOCATION_ID);
      }

      public String getName()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_LOCATION_NAME);
      }

      public String getAliasType()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_LOCATION_ALIAS_TYPE);
      }

      public String getAliasIssuer()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_LOCATION_ALIAS_ISSUER);
      }

      public String getAliasID()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_LOCATION_ALIAS_ID);
      }

      public String getUnitID()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_LOCATION_UNIT_ID);
      }

      public String getBedName()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_LOCATION_BED_NAME);
      }

      public String getRoomName()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_LOCATION_ROOM_NAME);
      }

      public LocationInformation setID(String inID)
      {
         EventContext.this.put(CoreUtils.CONTEXT_LOCATION_ID, inID);
         return this;
      }

      public LocationInformation setName(String inName)
      {
         EventContext.this.put(CoreUtils.CONTEXT_LOCATION_NAME, inName);
         return this;
      }

      public LocationInformation setAliasType(String inAliasType)
      {
         EventContext.this.put(CoreUtils.CONTEXT_LOCATION_ALIAS_TYPE, inAliasType);
         return this;
      }

      public LocationInformation setAliasIssuer(String inAliasIssuer)
      {
         EventContext.this.put(CoreUtils.CONTEXT_LOCATION_ALIAS_ISSUER, inAliasIssuer);
         return this;
      }

      public LocationInformation setAliasID(String inAliasID)
      {
         EventContext.this.put(CoreUtils.CONTEXT_LOCATION_ALIAS_ID, inAliasID);
         return this;
      }

      public LocationInformation setUnitID(String inUnitID)
      {
         EventContext.this.put(CoreUtils.CONTEXT_LOCATION_UNIT_ID, inUnitID);
         return this;
      }

      public LocationInformation setBedName(String inBedName)
      {
         EventContext.this.put(CoreUtils.CONTEXT_LOCATION_BED_NAME, inBedName);
         return this;
      }

      public LocationInformation setRoomName(String inRoomName)
      {
         EventContext.this.put(CoreUtils.CONTEXT_LOCATION_ROOM_NAME, inRoomName);
         return this;
      }
   }

   /**
    * Patient fields, each mapped straight onto its own key. Date of birth can be held as text, as
    * epoch milliseconds and as a time zone, each kept and returned separately.
    */
   public class PatientInformation
   {
      private PatientInformation()
      {
      }

      public String getID()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_PATIENT_ID);
      }

      public String getFirstName()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_PATIENT_FIRST_NAME);
      }

      public String getLastName()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_PATIENT_LAST_NAME);
      }

      public String getMiddleName()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_PATIENT_MIDDLE_NAME);
      }

      public String getFormattedName()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_PATIENT_FORMATTED_NAME);
      }

      public String getFullName()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_PATIENT_FULL_NAME);
      }

      public String getAliasType()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_PATIENT_ALIAS_ID_TYPE);
      }

      public String getAliasIssuer()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_PATIENT_ALIAS_ID_ISSUER);
      }

      public String getAliasID()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_PATIENT_ALIAS_ID);
      }

      /**
       * Returns whatever list is stored under the key, or null if none; no copy is made here.
       */
      public List<ContextData> getAliasList()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_PATIENT_ALIAS_LIST);
      }

      public String getGender()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_PATIENT_GENDER);
      }

      public String getDateOfBirth()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_PATIENT_DOB);
      }

      /**
       * Boxed Long, so a missing value can come back as null instead of a default.
       */
      public Long getDateOfBirthMillis()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_PATIENT_DOB_MILLIS);
      }
      
      public String getDateOfBirthTimeZone()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_PATIENT_DOB_TIME_ZONE);
      }
      
      public PatientInformation setID(String inID)
      {
         EventContext.this.put(CoreUtils.CONTEXT_PATIENT_ID, inID);
         return this;
      }

      public PatientInformation setFirstName(String inFirstName)
      {
         EventContext.this.put(CoreUtils.CONTEXT_PATIENT_FIRST_NAME, inFirstName);
         return this;
      }

      public PatientInformation setLastName(String inLastName)
      {
         EventContext.this.put(CoreUtils.CONTEXT_PATIENT_LAST_NAME, inLastName);
         return this;
      }

      public PatientInformation setMiddleName(String inMiddleName)
      {
         EventContext.this.put(CoreUtils.CONTEXT_PATIENT_MIDDLE_NAME, inMiddleName);
         return this;
      }

      public PatientInformation setFormattedName(String inFormattedName)
      {
         EventContext.this.put(CoreUtils.CONTEXT_PATIENT_FORMATTED_NAME, inFormattedName);
         return this;
      }

      public PatientInformation setFullName(String inFullName)
      {
         EventContext.this.put(CoreUtils.CONTEXT_PATIENT_FULL_NAME, inFullName);
         return this;
      }

      public PatientInformation setAliasType(String inAliasType)
      {
         EventContext.this.put(CoreUtils.CONTEXT_PATIENT_ALIAS_ID_TYPE, inAliasType);
         return this;
      }

      public PatientInformation setAliasIssuer(String inAliasIssuer)
      {
         EventContext.this.put(CoreUtils.CONTEXT_PATIENT_ALIAS_ID_ISSUER, inAliasIssuer);
         return this;
      }

      public PatientInformation setAliasID(String inAliasID)
      {
         EventContext.this.put(CoreUtils.CONTEXT_PATIENT_ALIAS_ID, inAliasID);
         return this;
      }

      public PatientInformation setAliasList(List<ContextData> inAliasList)
      {
         EventContext.this.put(CoreUtils.CONTEXT_PATIENT_ALIAS_LIST, inAliasList);
         return this;
      }

      public PatientInformation setGender(String inGender)
      {
         EventContext.this.put(CoreUtils.CONTEXT_PATIENT_GENDER, inGender);
         return this;
      }

      public PatientInformation setDateOfBirth(String inDateOfBirth)
      {
         EventContext.this.put(CoreUtils.CONTEXT_PATIENT_DOB, inDateOfBirth);
         return this;
      }

      public PatientInformation setDateOfBirthMillis(Long inDateOfBirthMillis)
      {
         EventContext.this.put(CoreUtils.CONTEXT_PATIENT_DOB_MILLIS, inDateOfBirthMillis);
         return this;
      }
      
      public PatientInformation setDateOfBirthTimeZone(String inDateOfBirthTimeZone)
      {
         EventContext.this.put(CoreUtils.CONTEXT_PATIENT_DOB_TIME_ZONE, inDateOfBirthTimeZone);
         return this;
      }
   }

   /**
    * A single key for the encounter ID, with no validation.
    */
   public class EncounterInformation
   {
      private EncounterInformation()
      {
      }

      public String getEncounterID()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_ENCOUNTER_ID);
      }

      public EncounterInformation setEncounterID(String inEncounterID)
      {
         EventContext.this.put(CoreUtils.CONTEXT_ENCOUNTER_ID, inEncounterID);
         return this;
      }
   }

   /**
    * Fields of the staff member on the event, each mapped onto its own key without validation.
    */
   public class PersonnelInformation
   {
      private PersonnelInformation()
      {
      }

      public String getID()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_STAFF_ID);
      }

      public String getAliasID()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_STAFF_ALIAS_ID);
      }

      public String getAliasIssuer()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_STAFF_ALIAS_ISSUER);
      }

      public String getAliasType()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_STAFF_ALIAS_TYPE);
      }

      public String getFirstName()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_STAFF_FIRST_NAME);
      }

      public String getLastName()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_STAFF_LAST_NAME);
      }

      public String getPatientViewableName()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_STAFF_PATIENT_VIEWABLE_NAME);
      }

      public String getRole()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_STAFF_ROLE);
      }

      public PersonnelInformation setID(String inID)
      {
         EventContext.this.put(CoreUtils.CONTEXT_STAFF_ID, inID);
         return this;
      }

      public PersonnelInformation setAliasID(String inAliasID)
      {
         EventContext.this.put(CoreUtils.CONTEXT_STAFF_ALIAS_ID, inAliasID);
         return this;
      }

      public PersonnelInformation setAliasIssuer(String inAliasIssuer)
      {
         EventContext.this.put(CoreUtils.CONTEXT_STAFF_ALIAS_ISSUER, inAliasIssuer);
         return this;
      }

      public PersonnelInformation setAliasType(String inAliasType)
      {
         EventContext.this.put(CoreUtils.CONTEXT_STAFF_ALIAS_TYPE, inAliasType);
         return this;
      }

      public PersonnelInformation setFirstName(String inFirstName)
      {
         EventContext.this.put(CoreUtils.CONTEXT_STAFF_FIRST_NAME, inFirstName);
         return this;
      }

      public PersonnelInformation setLastName(String inLastName)
      {
         EventContext.this.put(CoreUtils.CONTEXT_STAFF_LAST_NAME, inLastName);
         return this;
      }

      public PersonnelInformation setPatientViewableName(String inPatientViewableName)
      {
         EventContext.this.put(CoreUtils.CONTEXT_STAFF_PATIENT_VIEWABLE_NAME, inPatientViewableName);
         return this;
      }

      public PersonnelInformation setRole(String inRole)
      {
         EventContext.this.put(CoreUtils.CONTEXT_STAFF_ROLE, inRole);
         return this;
      }
   }

   /**
    * Describes where the event is sent. The destination ID is derived from the stored fields, and
    * only the display name is validated on write.
    */
   public class DestinationInformation
   {
      private DestinationInformation()
      {
      }

      public String getCallType()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_CALL_TYPE);
      }

      public String getCallID()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_CALL_ID);
      }

      public String getPersonnelID()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_DESTINATION_STAFF_ID);
      }

      public String getPersonnelFirstName()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_DESTINATION_STAFF_FIRST_NAME);
      }

      public String getPersonnelLastName()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_DESTINATION_STAFF_LAST_NAME);
      }

      /**
       * Prefers the personnel ID when it is not blank. Otherwise it joins call ID and call type
       * with no separator, and it returns null when either of those is missing.
       */
      public String getDestinationID()
      {
         // Example: personnel ID "" with call ID "A7" and call type "X" gives "A7X". A personnel
         // ID of "S1" gives "S1" whatever the call fields hold.
         return (!IBusUtils.isBlank(this.getPersonnelID()) ? this.getPersonnelID() : ((this.getCallID() != null) && (this.getCallType() != null)) ? this.getCallID() + this.getCallType() : null);
      }

      /**
       * Returns an empty string when nothing is stored, although the setter refuses blank values.
       */
      public String getDestinationDisplayName()
      {
         return EventContext.this.get(CoreUtils.CONTEXT_DESTINATION_DISPLAY_NAME, "");
      }

      public DestinationInformation setCallType(String inCallType)
      {
         EventContext.this.put(CoreUtils.CONTEXT_CALL_TYPE, inCallType);
         return this;
      }

      public DestinationInformation setCallID(String inCallID)
      {
         EventContext.this.put(CoreUtils.CONTEXT_CALL_ID, inCallID);
         return this;
      }

      public DestinationInformation setPersonnelID(String inPersonnelID)
      {
         EventContext.this.put(CoreUtils.CONTEXT_DESTINATION_STAFF_ID, inPersonnelID);
         return this;
      }

      public DestinationInformation setPersonnelFirstName(String inPersonnelFirstName)
      {
         EventContext.this.put(CoreUtils.CONTEXT_DESTINATION_STAFF_FIRST_NAME, inPersonnelFirstName);
         return this;
      }

      public DestinationInformation setPersonnelLastName(String inPersonnelLastName)
      {
         EventContext.this.put(CoreUtils.CONTEXT_DESTINATION_STAFF_LAST_NAME, inPersonnelLastName);
         return this;
      }
      
      /**
       * The message is translated before the check, so that work happens even when the name is
       * valid.
       */
      public DestinationInformation setDestinationDisplayName(String inDestinationDisplayName)
      {
         Verifier.verifyNotBlank(inDestinationDisplayName, localI18N.translate("nullDestinationDisplayName", "Destination display name cannot be null, balnk or empty."));
         EventContext.this.put(CoreUtils.CONTEXT_DESTINATION_DISPLAY_NAME, inDestinationDisplayName);
         return this;
      }
   }
   
   /**
    * Holds the silence state of the event at its source. Like the lifecycle view, it writes only
    * exact-case values and reads them ignoring case.
    */
   public class SourcePresentationInformation
   {
	   static final String SILENCED_STATE = "SILENCED";
	   static final String NOT_SILENCED_STATE = "NOT_SILENCED";
	   static final String UNKNOWN_SILENCED_STATE = "UNKNOWN";
	   	
	   /**
	    * Used only by setSilenceState; contains needs an exact-case match, so "silenced" is
	    * rejected.
	    */
	   final List<String> silenceStateList = Arrays.asList(SILENCED_STATE,NOT_SILENCED_STATE,UNKNOWN_SILENCED_STATE);
	   
	   private SourcePresentationInformation()
	   {
	   }
	   
	   public String getSilenceState()
	   {
	   	 return EventContext.this.get(CoreUtils.EVENT_SILENCE_STATE);	   
	   }

	   public SourcePresentationInformation setSilenceState(String inSilenceState)
	   {
		   Verifier.verifyNotBlank(inSilenceState, "Event Silence state should not be blank");
		   Verifier.verify(silenceStateList.contains(inSilenceState), "Event Silence State should be either SILENCED, NOT_SILENCED or UNKNOWN");
		   EventContext.this.put(CoreUtils.EVENT_SILENCE_STATE, inSilenceState);
		   return this;	
	   }

	   /**
	    * True only for SILENCED in any case. NOT_SILENCED, UNKNOWN or a missing value gives false.
	    */
	   public boolean isSilencedEvent()
	   {
		  return SILENCED_STATE.equalsIgnoreCase(EventContext.this.get(CoreUtils.EVENT_SILENCE_STATE));
	   }
   }
   
   /**
    * Records latency per component and type in a list of ContextData entries, and keeps two
    * running totals beside it: overall latency and overall expected latency.
    */
   public class EventDeliveryLatencyInformation
   {
	   public static final String SESSION_DELIVERY_LATENCY = "SESSION_DELIVERY_LATENCY";
	   public static final String COMPONENT_PROCESSING_LATENCY = "COMPONENT_PROCESSING_LATENCY";
   		
	   private EventDeliveryLatencyInformation()
	   {
		   
	   }
	   
	   /**
	    * Measures the time from publish to receipt and records it as this component's
	    * SESSION_DELIVERY_LATENCY entry.
	    */
	   public void captureSessionDeliveryLatency(String inComponentName)
	   {
		   // The component name is also written to the outer context, not only to the latency
		   // entry.
		   EventContext.this.put(CoreUtils.EVENT_DELIVERY_LATENCY_COMPONENT_NAME, inComponentName);
		   String eventID = EventContext.this.getID();
		   // With no received timestamp stored, the current time is used.
		   long eventReceivedTimestamp = EventContext.this.get(CoreUtils.EVENT_RECEIVED_TIMESTAMP, System.currentTimeMillis());
		   // With no published timestamp stored, the context's own timestamp is used.
		   long eventPublishedTimestamp = EventContext.this.get(CoreUtils.EVENT_PUBLISHED_TIMESTAMP, EventContext.this.getTimestamp().getTimeInMillis());
		   
		   // Example: published 1000 and received 1250 give 250 ms.
		   long sessionDeliveryLatencyValueInMillis = eventReceivedTimestamp - eventPublishedTimestamp;
		   
		   // Example: published 1000 and received 900 give -100. That case is logged and then
		   // recorded as 0.
		   if(sessionDeliveryLatencyValueInMillis < 0)
		   {
			   localI18N.error("error.negativeSessionDeliveryLatency", "The captured session delivery latency value is less than 0 for the eventID=[{0}], component=[{1}], eventReceivedTimestamp=[{2}], eventPublishedTimestamp=[{3}]", 
					   new Object[] { eventID, inComponentName, eventReceivedTimestamp, eventPublishedTimestamp });
			   
			   //Propagate 0 rather than a negative latency value.
			   sessionDeliveryLatencyValueInMillis = 0;
			   
		   }
		   // Calling this again for the same component replaces that component's earlier value
		   // instead of adding a second entry.
		   appendDeliveryLatencyContext(inComponentName, SESSION_DELIVERY_LATENCY, sessionDeliveryLatencyValueInMillis);
	   }
	   
	   /**
	    * Measures from receipt, or from the context timestamp if no receipt time is stored, to
	    * now. Unlike the session figure, a negative result is not clamped to 0.
	    */
	   public void captureComponentProcessingLatency(String inComponentName) 
	   {	   		
		   long latencyValueInMillis = System.currentTimeMillis() - EventContext.this.get(CoreUtils.EVENT_RECEIVED_TIMESTAMP, EventContext.this.getTimestamp().getTimeInMillis());
		   appendDeliveryLatencyContext(inComponentName, COMPONENT_PROCESSING_LATENCY, latencyValueInMillis);			
	   }

	   /**
	    * Sets the latency for one component and type, then moves the overall total by the
	    * difference, so repeated captures are not double-counted.
	    */
	   private void appendDeliveryLatencyContext(String inComponentName, String inLatencyType, long inLatencyValueInMillis) 
	   {
		 //Get the delivery latency context on the event and append the latest latency. If there is something in the context, we need to increment the latency value
		   //by the recent increment in time. If its a case of existing latency on the event, we will use the existing entry and just update the latency value.
		   List<ContextData> deliveryLatencyContextList = IBusUtils.emptyList();
		   // A list from IBusUtils.emptyList() is filled with the stored entries. The list is then
		   // changed and written back as a whole.
		   deliveryLatencyContextList.addAll(EventContext.this.get(CoreUtils.EVENT_DELIVERY_LATENCY_CONTEXT_LIST, IBusUtils.emptyList()));
		   
		   // Finds the entry for this component and type, ignoring case, or adds a new one to the
		   // list.
		   ContextData deliveryLatencyContext = getDeliveryLatencyContextData(inComponentName, inLatencyType, deliveryLatencyContextList);
		   
		   // 0 for a new entry, so the first capture adds its full value to the overall total.
		   long oldLatencyValue = deliveryLatencyContext.get(CoreUtils.EVENT_DELIVERY_LATENCY_VALUE, 0L);
		   deliveryLatencyContext.put(CoreUtils.EVENT_DELIVERY_LATENCY_VALUE, inLatencyValueInMillis);
		   
		   // Writing the list back stores any new entry and the updated value.
		   EventContext.this.put(CoreUtils.EVENT_DELIVERY_LATENCY_CONTEXT_LIST, deliveryLatencyContextList);
		   
		   //Update the overall latency
		   long overallLatencyInMillis = EventContext.this.get(CoreUtils.EVENT_DELIVERY_OVERALL_LATENCY, 0L) + inLatencyValueInMillis - oldLatencyValue;
		   // Example: overall 400, old value 150, new value 180 gives 400 + 180 - 150 = 430.
		   EventContext.this.put(CoreUtils.EVENT_DELIVERY_OVERALL_LATENCY, overallLatencyInMillis);
	   }
	   
	   /**
	    * Attaches an expected-latency record to the component's COMPONENT_PROCESSING_LATENCY
	    * entry, whatever expected type is passed in. The expected value is added to the expected
	    * total and taken off the overall total.
	    */
	   public void appendExpectedLatencyContext(String inComponentName, String inExpectedLatencyType, long inExpectedLatencyValueInMillis)
	   {
		   List<ContextData> deliveryLatencyContextList = IBusUtils.emptyList();
		   deliveryLatencyContextList.addAll(EventContext.this.get(CoreUtils.EVENT_DELIVERY_LATENCY_CONTEXT_LIST, IBusUtils.emptyList()));
		   
		   // If no processing entry exists yet, one is created with a name and type but no value.
		   // A later captureComponentProcessingLatency then finds old value 0.
		   ContextData deliveryLatencyContext = getDeliveryLatencyContextData(inComponentName, COMPONENT_PROCESSING_LATENCY, deliveryLatencyContextList);
		   
		   // Records are appended, never merged, so the same expected type added twice gives two
		   // records and is subtracted twice.
		   ContextData expectedLatency  = new ContextData();
		   expectedLatency.put(CoreUtils.EVENT_DELIVERY_EXPECTED_LATENCY_TYPE, inExpectedLatencyType);
		   expectedLatency.put(CoreUtils.EVENT_DELIVERY_EXPECTED_LATENCY_VALUE, inExpectedLatencyValueInMillis);
		   // The component's existing records are carried over before the new one is appended.
		   List<ContextData> expectedLatencyContextList = IBusUtils.emptyList();
		   expectedLatencyContextList.addAll(deliveryLatencyContext.get(CoreUtils.EVENT_DELIVERY_EXPECTED_LATENCY_CONTEXT_LIST, IBusUtils.emptyList()));
		   expectedLatencyContextList.add(expectedLatency);
		   
		   // The nested list is written onto the entry before the outer list is stored, so the
		   // stored entry includes the new record.
		   deliveryLatencyContext.put(CoreUtils.EVENT_DELIVERY_EXPECTED_LATENCY_CONTEXT_LIST, expectedLatencyContextList);
		   
		   EventContext.this.put(CoreUtils.EVENT_DELIVERY_LATENCY_CONTEXT_LIST, deliveryLatencyContextList);
		   
		   //Add the value to the overall expected latency value
		   long overallExpectedLatencyInMillis = EventContext.this.get(CoreUtils.EVENT_DELIVERY_OVERALL_EXPECTED_LATENCY, 0L) + inExpectedLatencyValueInMillis;
		   // Example: an expected total of 50 plus 100 gives 150.
		   EventContext.this.put(CoreUtils.EVENT_DELIVERY_OVERALL_EXPECTED_LATENCY, overallExpectedLatencyInMillis);
		   
		   //Decrement the calculated processing value by the value of expected latency to get the actual processing latency
		   long overallLatencyInMillis = EventContext.this.get(CoreUtils.EVENT_DELIVERY_OVERALL_LATENCY, 0L) - inExpectedLatencyValueInMillis;
		   // Example: overall 430 minus expected 100 gives 330. This can go below zero if expected
		   // values exceed the measured ones.
		   EventContext.this.put(CoreUtils.EVENT_DELIVERY_OVERALL_LATENCY, overallLatencyInMillis);
	   }

	   /**
	    * Returns the first entry whose type and component match, ignoring case. If none matches,
	    * it returns a new entry that has already been appended to the list passed in.
	    */
	   private ContextData getDeliveryLatencyContextData(String inComponentName, String inLatencyType, List<ContextData> inDeliveryLatencyContextList) 
	   {
		   // Kept only when no match is found in the loop.
		   ContextData deliveryLatencyContext = new ContextData();
		   
		   boolean addNewEntry = true;
		   for(ContextData deliveryLatencyContextOnEvent : inDeliveryLatencyContextList)
		   {
			   String latencyTypeOnEvent = deliveryLatencyContextOnEvent.get(CoreUtils.EVENT_DELIVERY_LATENCY_TYPE, "");
			   String componentNameOnEvent = deliveryLatencyContextOnEvent.get(CoreUtils.EVENT_DELIVERY_LATENCY_COMPONENT_NAME, "");
			   // Example: "Router" matches a stored "router" of the same type, so both spellings
			   // share one entry.
			   if(inLatencyType.equalsIgnoreCase(latencyTypeOnEvent) && inComponentName.equalsIgnoreCase(componentNameOnEvent))
			   {
				   deliveryLatencyContext = deliveryLatencyContextOnEvent;
				   addNewEntry = false;
				   break;
			   }
		   }
		   
		   // Written for found entries too, which replaces the stored spelling of the name and
		   // type with the caller's.
		   deliveryLatencyContext.put(CoreUtils.EVENT_DELIVERY_LATENCY_COMPONENT_NAME, inComponentName);
		   deliveryLatencyContext.put(CoreUtils.EVENT_DELIVERY_LATENCY_TYPE, inLatencyType);
		   
		   // Only new entries are appended. A matched entry is already in the list and is changed
		   // in place.
		   if(addNewEntry)
		   {
			   inDeliveryLatencyContextList.add(deliveryLatencyContext);
		   }
		   // The caller changes this object directly, and that change shows up in the list it
		   // passed in.
		   return deliveryLatencyContext;
	   }
	   
	   /**
	    * An empty list from IBusUtils.emptyList() is returned when no latency has been recorded.
	    */
	   public List<ContextData> getEventDeliveryLatencyContext() 
	   {
		   return EventContext.this.get(CoreUtils.EVENT_DELIVERY_LATENCY_CONTEXT_LIST, IBusUtils.emptyList()); 
	   }
	   
	   /**
	    * Measured latency less all expected latency so far, or 0 if nothing has been recorded.
	    */
	   public long getOverallLatency()
	   {
		   return EventContext.this.get(CoreUtils.EVENT_DELIVERY_OVERALL_LATENCY, 0L);
	   }
	   
	   public long getOverallExpectedLatency()
	   {
		   return EventContext.this.get(CoreUtils.EVENT_DELIVERY_OVERALL_EXPECTED_LATENCY, 0L);
	   }
   }

}
