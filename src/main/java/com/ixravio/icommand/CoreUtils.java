package com.ixravio.icommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Core utility functions for commands
 */
public class CoreUtils
{

  // Shared context keys
  public static final ContextKey<String>                          CONTEXT_EVENT_TYPE_DISPLAY                       = new ContextKey<>("com.ixravio.icommand.event.type.display");
  public static final ContextKey<String>                          CONTEXT_DEVICE_ID                                = new ContextKey<>("com.ixravio.icommand.event.device.id");
  public static final ContextKey<String>                          CONTEXT_ENCOUNTER_ID                             = new ContextKey<>("com.ixravio.icommand.event.encounter.id");
  public static final ContextKey<String>                          CONTEXT_EQUIPMENT_ID                             = new ContextKey<>("com.ixravio.icommand.event.equipment.id");
  public static final ContextKey<String>                          CONTEXT_DEVICE_NAME                              = new ContextKey<>("com.ixravio.icommand.event.device.name");
  public static final ContextKey<String>                          CONTEXT_LOCATION_ID                              = new ContextKey<>("com.ixravio.icommand.event.location.id");
  public static final ContextKey<String>                          CONTEXT_LOCATION_UNIT_ID                         = new ContextKey<>("com.ixravio.icommand.event.location.unit.id");
  public static final ContextKey<String>                          CONTEXT_LOCATION_NAME                            = new ContextKey<>("com.ixravio.icommand.event.location.name");
  public static final ContextKey<String>                          CONTEXT_LOCATION_BED_NAME                        = new ContextKey<>("com.ixravio.icommand.event.location.name.bed");
  public static final ContextKey<String>                          CONTEXT_LOCATION_ROOM_NAME                       = new ContextKey<>("com.ixravio.icommand.event.location.name.room");
  public static final ContextKey<String>                          CONTEXT_LOCATION_ALIAS_TYPE                      = new ContextKey<>("com.ixravio.icommand.event.location.alias.type");
  public static final ContextKey<String>                          CONTEXT_LOCATION_ALIAS_ID                        = new ContextKey<>("com.ixravio.icommand.event.location.alias.id");
  public static final ContextKey<String>                          CONTEXT_LOCATION_ALIAS_ISSUER                    = new ContextKey<>("com.ixravio.icommand.event.location.alias.issuer");
  public static final ContextKey<String>                          CONTEXT_PATIENT_ALIAS_ID                         = new ContextKey<>("com.ixravio.icommand.event.patient.alias.id");
  public static final ContextKey<List<ContextData>>               CONTEXT_PATIENT_ALIAS_LIST                       = new ContextKey<>("com.ixravio.icommand.event.patient.alias.list");
  public static final ContextKey<String>                          CONTEXT_PATIENT_ID                               = new ContextKey<>("com.ixravio.icommand.event.patient.id");
  public static final ContextKey<String>                          CONTEXT_PATIENT_FIRST_NAME                       = new ContextKey<>("com.ixravio.icommand.event.patient.first");
  public static final ContextKey<String>                          CONTEXT_PATIENT_LAST_NAME                        = new ContextKey<>("com.ixravio.icommand.event.patient.last");
  public static final ContextKey<String>                          CONTEXT_PATIENT_MIDDLE_NAME                      = new ContextKey<>("com.ixravio.icommand.event.patient.middle");
  public static final ContextKey<String>                          CONTEXT_PATIENT_FORMATTED_NAME                   = new ContextKey<>("com.ixravio.icommand.event.patient.formatted");
  public static final ContextKey<String>                          CONTEXT_PATIENT_GENDER                           = new ContextKey<>("com.ixravio.icommand.event.patient.gender");
  public static final ContextKey<String>                          CONTEXT_PATIENT_DOB                              = new ContextKey<>("com.ixravio.icommand.event.patient.dob");
  public static final ContextKey<Long>                            CONTEXT_PATIENT_DOB_MILLIS                       = new ContextKey<>("com.ixravio.icommand.event.patient.dob.millis");
  public static final ContextKey<String>                          CONTEXT_PATIENT_DOB_TIME_ZONE                    = new ContextKey<>("com.ixravio.icommand.event.patient.dob.tz");
  public static final ContextKey<String>                          CONTEXT_PATIENT_FULL_NAME                        = new ContextKey<>("com.ixravio.icommand.event.patient.full");
  public static final ContextKey<String>                          CONTEXT_PATIENT_RESOLUTION_PATH                  = new ContextKey<>("com.ixravio.icommand.event.patient.resolution.path");
  public static final ContextKey<String>                          CONTEXT_PATIENT_ALIAS_ID_TYPE                    = new ContextKey<>("patient.context.alias.type");
  public static final ContextKey<String>                          CONTEXT_PATIENT_ALIAS_ID_ISSUER                  = new ContextKey<>("patient.context.alias.issuer");
  public static final ContextKey<Integer>                         CONTEXT_REDIRECTION_TIER_NUMBER                  = new ContextKey<>("com.ixravio.icommand.event.redirection.tier.number");
  public static final ContextKey<Long>                            CONTEXT_REDIRECTION_TIER_TIMEOUT                 = new ContextKey<>("com.ixravio.icommand.event.redirection.tier.timeout");
  public static final ContextKey<String>                          CONTEXT_STAFF_ID                                 = new ContextKey<>("com.ixravio.icommand.event.staff.id");
  public static final ContextKey<String>                          CONTEXT_STAFF_ALIAS_ID                           = new ContextKey<>("com.ixravio.icommand.event.staff.alias.id");
  public static final ContextKey<String>                          CONTEXT_STAFF_ALIAS_TYPE                         = new ContextKey<>("com.ixravio.icommand.event.staff.alias.type");
  public static final ContextKey<String>                          CONTEXT_STAFF_ALIAS_ISSUER                       = new ContextKey<>("com.ixravio.icommand.event.staff.alias.issuer");
  public static final ContextKey<String>                          CONTEXT_STAFF_FIRST_NAME                         = new ContextKey<>("com.ixravio.icommand.event.staff.first");
  public static final ContextKey<String>                          CONTEXT_STAFF_LAST_NAME                          = new ContextKey<>("com.ixravio.icommand.event.staff.last");
  public static final ContextKey<String>                          CONTEXT_STAFF_ROLE                               = new ContextKey<>("com.ixravio.icommand.event.staff.role");
  public static final ContextKey<String>                          CONTEXT_STAFF_PATIENT_VIEWABLE_NAME              = new ContextKey<>("com.ixravio.icommand.event.staff.patientViewableName");
  public static final ContextKey<String>                          CONTEXT_CALL_TYPE                                = new ContextKey<>("com.ixravio.icommand.event.call.type");
  public static final ContextKey<String>                          CONTEXT_CALL_ID                                  = new ContextKey<>("com.ixravio.icommand.event.call.id");
  public static final ContextKey<String>                          CONTEXT_CALL_NAME                                = new ContextKey<>("com.ixravio.icommand.event.call.name");
  public static final ContextKey<String>                          CONTEXT_CALL_DEFAULT_LOCATION                    = new ContextKey<>("com.ixravio.icommand.event.call.default.location");
  public static final ContextKey<String>                          CONTEXT_CALL_STRING                              = new ContextKey<>("com.ixravio.icommand.event.call.string");
  public static final ContextKey<String>                          CONTEXT_CALL_ISSUER                              = new ContextKey<>("com.ixravio.icommand.event.call.issuer");
  public static final ContextKey<Boolean>                         CAN_CALL                                         = new ContextKey<>("com.ixravio.icommand.event.call.canCall");
  /**
   * Uses the same key string as the deprecated SILENCE_STATE below, so both constants name one
   * context entry.
   */
  public static final ContextKey<String>                          EVENT_SILENCE_STATE                              = new ContextKey<>("com.ixravio.icommand.event.state.silence");
  public static final ContextKey<Long>                            EVENT_ACQUIRED_TIMESTAMP                         = new ContextKey<>("com.ixravio.icommand.event.timestamp.acquired");
  public static final ContextKey<Long>                            EVENT_CLINICAL_TIMESTAMP                         = new ContextKey<>("com.ixravio.icommand.event.timestamp.clinical");
  public static final ContextKey<String>                          EVENT_STATE_TYPE                                 = new ContextKey<>("com.ixravio.icommand.event.state.type");
  public static final ContextKey<String>                          EVENT_STATE_ID                                   = new ContextKey<>("com.ixravio.icommand.event.state.id");
  public static final ContextKey<String>                          EVENT_STATE_CURRENT                              = new ContextKey<>("com.ixravio.icommand.event.state.current");
  public static final ContextKey<String>                          EVENT_STATE_INDEX                                = new ContextKey<>("com.ixravio.icommand.event.state.index");
  public static final ContextKey<String>                          SIMULATED_EVENT_SOURCE                           = new ContextKey<>("com.ixravio.careaware.simulated.event.source");
  public static final ContextKey<String>                          ENABLE_SEND_END_EVENT                            = new ContextKey<>("com.ixravio.icommand.enable.send.end.event");
  @Deprecated public static final ContextKey<String>              ALARM_STATE_GROUP                                = new ContextKey<>("com.ixravio.icommand.event.alarm.state.group");
  @Deprecated public static final ContextKey<String>              ALARM_STATE                                      = new ContextKey<>("com.ixravio.icommand.event.state.alarm");
  @Deprecated public static final ContextKey<String>              SILENCE_STATE                                    = new ContextKey<>("com.ixravio.icommand.event.state.silence");
  public static final ContextKey<Long>                            EVENT_SEQUENCE_NUMBER                            = new ContextKey<>("com.ixravio.icommand.event.sequence.number");
  public static final ContextKey<String>                          EVENT_SOURCE_ID                                  = new ContextKey<>("com.ixravio.icommand.event.source.id");
  public static final ContextKey<String>                          CONTEXT_DESTINATION_STAFF_ID                     = new ContextKey<>("com.ixravio.icommand.event.destination.staff.id");
  public static final ContextKey<String>                          CONTEXT_DESTINATION_STAFF_FIRST_NAME             = new ContextKey<>("com.ixravio.icommand.event.destination.staff.first.name");
  public static final ContextKey<String>                          CONTEXT_DESTINATION_STAFF_LAST_NAME              = new ContextKey<>("com.ixravio.icommand.event.destination.staff.last.name");
  public static final ContextKey<String>                          CONTEXT_DESTINATION_DISPLAY_NAME                 = new ContextKey<>("com.ixravio.icommand.event.destination.display.name");
  public static final ContextKey<List<ContextData>>               CONTEXT_SOURCE_PERSONNEL_LIST                    = new ContextKey<>("com.ixravio.icommand.event.source.personnel.list");
  public static final ContextKey<String>                          CONTEXT_SOURCE_PERSONNEL_ID                      = new ContextKey<>("com.ixravio.icommand.event.source.personnel.id");
  public static final ContextKey<Map<Long, Set<String>>>          ENCOUNTER_PERSONNEL_IDS_BY_CODE_VALUE            = ContextKey.of("com.ixravio.icommand.enctr.prsnl.ids.by.code.value");
  public static final ContextKey<Map<Long, Set<String>>>          PATIENT_PERSONNEL_IDS_BY_CODE_VALUE              = ContextKey.of("com.ixravio.icommand.patient.prsnl.ids.by.code.value");
  public static final ContextKey<Map<String, Set<String>>>        ADDITIONAL_PERSONNEL_IDS_BY_RECIPIENT_TYPE       = ContextKey.of("com.ixravio.icommand.additional.prsnl.ids");
  public static final ContextKey<Integer>                      INFUSION_DECIMAL_PRECISION = new ContextKey<>("com.ixravio.icommand.infusion.decimal.precision");
  public static final ContextKey<String> EVENT_DELIVERY_LATENCY_TYPE = new ContextKey<>("com.ixravio.icommand.event.delivery.latency.type");
  public static final ContextKey<String> EVENT_DELIVERY_LATENCY_COMPONENT_NAME = new ContextKey<>("com.ixravio.icommand.event.delivery.latency.component.name");
  public static final ContextKey<Long> EVENT_DELIVERY_LATENCY_VALUE = new ContextKey<>("com.ixravio.icommand.event.delivery.latency.value");
  public static final ContextKey<String> EVENT_DELIVERY_EXPECTED_LATENCY_TYPE = new ContextKey<>("com.ixravio.icommand.event.delivery.expected.latency.type");
  public static final ContextKey<Long> EVENT_DELIVERY_EXPECTED_LATENCY_VALUE = new ContextKey<>("com.ixravio.icommand.event.delivery.expected.latency.value");
  public static final ContextKey<List<ContextData>> EVENT_DELIVERY_EXPECTED_LATENCY_CONTEXT_LIST = new ContextKey<>("com.ixravio.icommand.event.delivery.expected.latency.context.list");
  public static final ContextKey<List<ContextData>> EVENT_DELIVERY_LATENCY_CONTEXT_LIST = new ContextKey<>("com.ixravio.icommand.event.delivery.latency.context.list");
  public static final ContextKey<Long> EVENT_DELIVERY_OVERALL_LATENCY = new ContextKey<>("com.ixravio.icommand.event.delivery.overall.latency");
  public static final ContextKey<Long> EVENT_DELIVERY_OVERALL_EXPECTED_LATENCY = new ContextKey<>("com.ixravio.icommand.event.delivery.overall.expected.latency");
  public static final ContextKey<Long> EVENT_PUBLISHED_TIMESTAMP = new ContextKey<>("com.ixravio.icommand.event.publish.timestamp");
  public static final ContextKey<Long> EVENT_RECEIVED_TIMESTAMP = new ContextKey<>("com.ixravio.icommand.event.received.timestamp");

  // Locale strings
  public static final String                            ENGLISH_US_LOCALE                        = "en_US"; //English - United States
  /**
   * Codes use the underscore form of Locale.toString. Some give only a language and others give a
   * language and a region.
   */
  public static final String                            FRENCH_LOCALE                            = "fr"; //French
  public static final String                            GERMAN_LOCALE                            = "de"; //German
  public static final String                            SPANISH_LOCALE                           = "es"; //Spanish
  public static final String                            ENGLISH_UK_LOCALE                        = "en_GB"; //English - Great Britain
  public static final String                            PORTUGUESE_LOCALE                        = "pt_BR"; //Portuguese - Brasil

  // Constants for common priorities
  public static final Short                             PRIORITY_UNKNOWN                         = 0;
  public static final Short                             PRIORITY_LOW                             = 2;
  public static final Short                             PRIORITY_NORMAL                          = 4;
  public static final Short                             PRIORITY_HIGH                            = 6;
  public static final Short                             PRIORITY_CRITICAL                        = 9;

  // Uid generation data
  private static volatile long                          lastUID                                  = 0;

  /**
   * Generates an identifier from the current time in base 36.
   * Consecutive calls of generateUID() are guaranteed to not generate
   * the same id value.
   * @return a unique id
   */
  public static synchronized String generateUID()
  {
    // Uniqueness depends on comparing against the last issued time. The method is synchronized so
    // that this read and the update below cannot interleave between threads.
    long uid = System.currentTimeMillis();
    // Waits out the current millisecond, so at most one id is issued per millisecond and a burst
    // of callers is paced by the clock.
    while(uid == lastUID)
    {
      // A failed sleep is ignored because the loop rereads the clock either way.
      sleep(2);
      uid = System.currentTimeMillis();
    }
    lastUID = uid;
    // Base 36 uses digits and lowercase letters. For example, 1000 ms gives "rs" (27*36 + 28), and
    // present-day millisecond values give 8 characters.
    return Long.toString(uid, 36);
  }

  @Deprecated
  // Strips any "::" qualifier from the environment and prepends the prefix with ":::" when a non-blank prefix is given
  public static String getEnvironment(String prefix, String includePattern)
  {
    // includePattern must not be null. Only the text after the last "::" is kept, and only when
    // that "::" is not at index 0. So "a::b::env" gives "env", while "::env" stays "::env". A null
    // or whitespace-only prefix means no prefix; otherwise prefix "p" gives "p:::env".
    return prefix == null || prefix.trim().length()==0
           ? (includePattern.lastIndexOf("::")>0 ? includePattern.substring(includePattern.lastIndexOf("::")+2) : includePattern)
           : (prefix + ":::" + (includePattern.lastIndexOf("::")>0 ? includePattern.substring(includePattern.lastIndexOf("::")+2) : includePattern));
  }

  /**
   * Puts the current thread to sleep
   * @param time the sleep time
   * @return true if the thread was able to sleep, false otherwise
   */
  public static boolean sleep(long time)
  {
    try
    {
      // A negative time (IllegalArgumentException from Thread.sleep), an interrupt, or any other
      // Throwable yields false instead of propagating. The interrupt status that
      // InterruptedException clears is not restored here.
      Thread.sleep(time);
      return true;
    }
    catch(Throwable t)
    {
      return false;
    }
  }

  /**
   * Compares two potentially null objects and returns if they are equal
   * @param m1 object one
   * @param m2 object two
   * @return if the objects are equal
   */
  public static boolean equal(Object m1, Object m2)
  {
    // The identity check covers both-null first. Otherwise m1's equals decides, so an asymmetric
    // equals makes the argument order matter.
    return m1==m2 || (m1!=null && m1.equals(m2));
  }

  /**
   * Parses an integer value from a string, if the value cannot be parsed, the
   * provided default value will be returned
   * @param value the value to parse
   * @param defaultValue the default to use if parsing fails
   * @return the integer
   */
  public static int parseInt(String value, int defaultValue)
  {
    try
    {
      // Null, surrounding whitespace, decimals and out-of-range values all fail and give
      // defaultValue. For example, "2147483648" returns the default.
      return Integer.parseInt(value);
    }
    catch(Exception e)
    {
      return defaultValue;
    }
  }

  /**
   * Parses a long value from a string, if the value cannot be parsed, the
   * provided default value will be returned
   * @param value the value to parse
   * @param defaultValue the default to use if parsing fails
   * @return the long
   */
  public static long parseLong(String value, long defaultValue)
  {
    try
    {
      // Follows the same rules as parseInt, but with the long range.
      return Long.parseLong(value);
    }
    catch(Exception e)
    {
      return defaultValue;
    }
  }

  /**
   * Parses a double value from a string, if the value cannot be parsed, the
   * provided default value will be returned
   * @param value the value to parse
   * @param defaultValue the default to use if parsing fails
   * @return the double
   */
  public static double parseDouble(String value, double defaultValue)
  {
    try
    {
      // Unlike the integer parsers, Double.parseDouble trims whitespace and accepts "NaN" and
      // "Infinity". Null throws NullPointerException, which is still caught here.
      return Double.parseDouble(value);
    }
    catch(Exception e)
    {
      return defaultValue;
    }
  }

  /**
   * Creates a new list and adds all items to it
   * @param items the items to add
   * @return the new list
   */
  public static <I> List<I> asList(I...items)
  {
    // The items are copied into an ArrayList so the result supports add and remove, unlike the
    // fixed-size view from Arrays.asList.
    return new ArrayList<I>(Arrays.<I>asList(items));
  }

  /**
   * Adds items to a list
   * @param list the list to add to or null
   * @param items the items to add
   * @return the list passed in, or a new list if null was passed in
   */
  public static <I> List<I> addTo(List<I> list, I... items)
  {
    // With nothing to add, the given list is returned as is, null included, so callers must still
    // expect null.
    if(items==null || items.length==0) //No items provided to add
    {
      return list;
    }
    else if(list==null) //No list, make one
    {
      return asList(items);
    }
    else //Add to existing list
    {
      // The list must be modifiable; a fixed-size or unmodifiable list throws here.
      list.addAll(Arrays.asList(items));
      return list;
    }
  }

  /**
   * Adds items to a list at the provided index
   * @param list the list to add to or null
   * @param items the items to add
   * @return the list passed in, or a new list if null was passed in
   */
  public static <I> List<I> addTo(int index, List<I> list, I... items)
  {
    if(items==null || items.length==0) //No items provided to add
    {
      return list;
    }
    else if(list==null) //No list, make one
    {
      // index is ignored when a new list is created.
      return asList(items);
    }
    else //Add to existing list
    {
      // index must lie between 0 and the list size, otherwise IndexOutOfBoundsException is thrown.
      list.addAll(index, Arrays.asList(items));
      return list;
    }
  }

  /**
   * Registers items to a map of list
   * @param items the items to register
   * @return the list of items registered under the key
   */
  public static <K,V> List<V> addTo(Map<K,List<V>> map, K key, V... items)
  {
    // map must not be null. With no items and no existing entry, null is stored under key; when a
    // list is created, that new list is stored.
    List<V> list = addTo(map.get(key), items);
    map.put(key,list);
    return list;
  }

  /**
   * Sorts a map by keys
   * @param map the map to sort
   * @return the sorted map
   */
  public static <K extends Comparable<K>,V> Map<K,V> sortByKey(Map<K,V> map)
  {
    // Works in place and relies on the map keeping insertion order, as LinkedHashMap does. Each
    // key is removed and re-put in sorted order, which moves it to the end, so the smallest key
    // ends first. On a HashMap the order stays up to hashing. Keys must be non-null for
    // Collections.sort.
    List<K> sortedKeys = new ArrayList<K>(map.keySet());
    Collections.sort(sortedKeys);
    for(K key : sortedKeys)
    {
      // The remove must run before the put so the entry is re-inserted at the end; a plain put on
      // an existing key keeps its position.
      map.put(key, map.remove(key));
    }
    return map;
  }

  /**
   * Sorts a map by value
   * @param map the map to sort
   * @return the sorted map
   */
  public static <K,V extends Comparable<V>> Map<K,V> sortByValue(Map<K,V> map)
  {
    // Grouping keys by value in insertion order keeps ties stable. For example, {a=3, b=1, c=3}
    // becomes b, a, c.
    Map<V,List<K>> sortedByValue = new LinkedHashMap<V,List<K>>();
    for(Map.Entry<K,V> entry : map.entrySet())
    {
      addTo(sortedByValue, entry.getValue(), entry.getKey());
    }
    // The values act as keys here, so they must be non-null and mutually comparable.
    sortByKey(sortedByValue);
    for(Map.Entry<V,List<K>> entry : sortedByValue.entrySet())
    {
      for(K key : entry.getValue())
      {
        // Uses the same remove-then-put move as sortByKey, so the reordering also needs an
        // insertion-ordered map.
        map.put(key, map.remove(key));
      }
    }
    return map;
  }

  /**
   * Gets the entry from the map for the provided key or the provided defaultValue
   * if the map has no entry for the key
   */
  public static <K,V> V get(Map<K,V> map, K key, V defaultValue)
  {
    // A missing key and a key mapped to null both give defaultValue.
    V value = map.get(key);
    return value!=null ? value : defaultValue;
  }
}
