package com.ixravio.icommand;

import com.ixravio.careaware.ibus.core.ContextMap;
import com.ixravio.careaware.ibus.core.IBusUtils;
import com.ixravio.careaware.ibus.core.TypedKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * {@code ContextData} allows a strongly typed but flexible mechanism to exchange data within a system.<br>
 * <br>
 * Most fundamentally, the interface has the ability to get/put typed values from/into a {@link ContextData} using a {@link ContextKey} and get {@link List}s by using a
 * {@link ContextKey} of a {@link List} type. Type checking is still done at runtime as Java does not have the ability to easily parametrize methods at
 * compile time - therefore, type conflicts due to incompatible key/value sets will only be realized by the first compatible get() statement (assuming the first
 * item is non-null). Allowing the getting of a {@link ContextData} supports the ability to contain complex structures, while still keeping a level of integrity.
 * The ability to get a List is also provided due to Java's type wiping of generic objects.<br>
 * <br>
 * For the best integration to provide flexibility when dealing with multiple modules and types non-instantiable classes can be used as the generic type
 * parameter, too.
 */
public class ContextData {
	private static final AbstractI18N i18n = new AbstractI18N(ContextData.class);

	/**
	 * toString masks String values stored under these exact keys. Nested ContextData values mask
	 * their own keys when they are printed.
	 */
	private static final Set<String> PASSWORD_KEYS = IBusUtils.asSet("MILL_DB_PASSWORD", "CONFIG_PARAMETER_CONNECTION_PASSWORD", "ANALYTICS.DB.PWD", "MILLPASSWORD", "com.ixravio.careaware.ibus.s3.accessKeyId", "com.ixravio.careaware.ibus.s3.secretAccessKey", "ibus.tenant.oauthSecret");
	
	/**
	 * Converts the {@link ContextMap} into a {@link ContextData}. This will perform recursively in the event of Maps, Lists, and the value itself being a
	 * {@link ContextMap}.
	 */
	public static ContextData fromContextMap(ContextMap map) {
		ContextData contextData = new ContextData();
		for (Entry<String, Object> entry : map.entrySet()) {
			// A null value converts to null, and put then drops the key.
			Object value = convert(entry.getValue(), false);
			contextData.put(TypedKey.of(entry.getKey()), value);
		}
		return contextData;
	}
	
	private final Map<String, Object> properties;

	public ContextData() {
		/* Do a LinkedHashMap for consistency when iterating */
		this.properties = new LinkedHashMap<>();
	}
	
	/** Initializes this context data as a copy of the provided context data. */
	public ContextData(ContextData copy) {
		this();
		// The copy is shallow: nested ContextData, lists, maps and sets are shared with copy.
		copy(copy);
	}

	/** return a {@code C} or null if it does not exist with the specified {@code key} */
	public <C> C get(ContextKey<C> key) {
		return this.get(key, null);
	}
	
	/** return a {@code C} or null if it does not exist with the specified {@code key} */
	public <C> C get(TypedKey<C> key) {
		return this.get(key, null);
	}

	/**
	 * return a {@code C} or {@code defaultReturn} if it does not exist with the specified {@code key}
	 */
	@SuppressWarnings("unchecked")
	public <C> C get(ContextKey<C> key, C defaultReturn) {
		// Keys are plain ID strings, so a ContextKey and a TypedKey with the same ID reach the
		// same entry. The cast is unchecked, so a wrong type surfaces as ClassCastException at the
		// caller's assignment.
		Object object = this.properties.get(key.getID());
		return object != null ? (C) object : defaultReturn;
	}
	
	/**
	 * return a {@code C} or {@code defaultReturn} if it does not exist with the specified {@code key}
	 */
	@SuppressWarnings("unchecked")
	public <C> C get(TypedKey<C> key, C defaultReturn) {
		Object object = this.properties.get(key.getKey());
		return object != null ? (C) object : defaultReturn;
	}

	
	/**
	 * Returns the {@link List} or an {@link IBusUtils#emptyList() empty} one it if doesn't exist with the specified {@code key}
	 */
	@SuppressWarnings("unchecked")
	public <P> List<P> getList(ContextKey<List<P>> key) {
		Object object = this.properties.get(key.getID());
		// The stored list itself is returned, so changes to it change this ContextData.
		return (List<P>) (object != null ? object : IBusUtils.emptyList());
	}
	
	/**
	 * Returns the {@link List} or an {@link IBusUtils#emptyList() empty} one it if doesn't exist with the specified {@code key}
	 */
	@SuppressWarnings("unchecked")
	public <P> List<P> getList(TypedKey<List<P>> key) {
		Object object = this.properties.get(key.getKey());
		return (List<P>) (object != null ? object : IBusUtils.emptyList());
	}
	
	/** Returns the {@link ContextData} as an non-null empty map it if doesn't exist with the specified {@code key} */
	public ContextData getContext(ContextKey<ContextData> key) {
		Object object = this.properties.get(key.getID());
		// A missing context yields a fresh instance that is not stored. Puts into it are lost
		// unless it is put back.
		return  object != null ? (ContextData) object : new ContextData();
	}
	
	/** Returns the {@link ContextData} as an non-null empty map it if doesn't exist with the specified {@code key} */
	public ContextData getContext(TypedKey<ContextData> key) {
		Object object = this.properties.get(key.getKey());
		return  object != null ? (ContextData) object : new ContextData();
	}

	/** Allows a put into the {@link ContextData} with a key representing type */
	@SuppressWarnings("unchecked") //Type safety on put/retrieval performed at runtime
	public <C> C put(ContextKey<C> key, C value) {
		// A null value removes the key, so no value stored through put is ever null. get, putNew
		// and copyNew treat a null lookup as absent on that basis. Returns the previous value or
		// null.
		return value != null ? (C) this.properties.put(key.getID(), value) : (C) this.properties.remove(key.getID());
	}
	
	/** Allows a put into the {@link ContextData} with a key representing type */
	@SuppressWarnings("unchecked") //Type safety on put/retrieval performed at runtime
	public <C> C put(TypedKey<C> key, C value) {
		return value != null ? (C) this.properties.put(key.getKey(), value) : (C) this.properties.remove(key.getKey());
	}
	
	/** Allows a removal from the {@link ContextData} with a key representing type. */
	public <C> C remove(ContextKey<C> key) {
		return put(key, null);
	}
	
	/** Allows a removal from the {@link ContextData} with a key representing type. */
	public <C> C remove(TypedKey<C> key) {
		return put(key, null);
	}
	
	/** Allows a put into the {@link ContextData} but only if it doesn't currently exist and {@code value} is non-null, returning true if it was added */
	public <C> boolean putNew(ContextKey<C> key, C value) {
		if (this.properties.get(key.getID()) == null && value != null) {
			this.properties.put(key.getID(), value);
			return true;
		}
		return false;
	}

	/** Allows a put into the {@link ContextData} but only if it doesn't currently exist and {@code value} is non-null, returning true if it was added */
	public <C> boolean putNew(TypedKey<C> key, C value) {
		if (this.properties.get(key.getKey()) == null && value != null) {
			this.properties.put(key.getKey(), value);
			return true;
		}
		return false;
	}

	/**
	 * Copies all elements from {@code source} into this context data, overwriting any duplicate keys.
	 */
	public void copy(ContextData source) {
		if (source != null) {
			// Values are shared, not copied, and keys already present are overwritten.
			this.properties.putAll(source.properties);
		}
	}
	
	/**
	 * Copies only new elements from {@code source} into this context data. If the key already exists, it is not added.
	 * 
	 * @return the number of new keys added
	 */
	public int copyNew(ContextData source) {
		if (source == null) {
			return 0;
		}
		int copied = 0;
		for (Entry<? extends String, Object> entry : source.properties.entrySet()) {
			if (this.properties.get(entry.getKey()) == null && entry.getValue() != null) {
				this.properties.put(entry.getKey(), entry.getValue());
				copied++;
			}
		}
		return copied;
	}
	
	/**
	 * Performs a shallow merge of every property in {@code source} in accordance with the following rules:
	 * <ul>
	 * <li> Types: If the current object at the specified key is a different type than the one from source, an {@link IllegalArgumentException} is thrown.</li>
	 * <li> ContextData: If both the current and source object are a ContextData, they are merged; otherwise, the top rule is applied.</li>
	 * <li> Lists: The source list is added <b>at the beginning</b> of the list in {@code this}. If there are duplicates, they are removed first.</li>
	 * <li> Maps: A {@link Map#putAll(Map)} is performed from the source Map onto this one.</li>
	 * <li> Sets: A {@link Set#addAll(Collection)} is performed from the source Set onto this one.</li>
	 * <li> All other types: Source overwrites {@code this}</li>
	 * </ul>
	 */
	public void merge(ContextData source) {
		if(source == null) {
			return;
		}
		for (Entry<String, Object> entry : source.properties.entrySet()) {
			Object myValue = this.properties.get(entry.getKey());
			Object sourceValue = entry.getValue();
			
			try {
				// Neither side is a ContextData or a collection. A missing current value takes the
				// source. Otherwise the classes must be assignable one way or the other, so
				// Integer over Number passes but String over Integer throws.
				if(!(myValue instanceof ContextData) && !(sourceValue instanceof ContextData) && !(myValue instanceof List) && !(sourceValue instanceof List) && !(myValue instanceof Map) && !(sourceValue instanceof Map) && !(myValue instanceof Set) && !(sourceValue instanceof Set)) {
					if(myValue != null && !myValue.getClass().isAssignableFrom(sourceValue.getClass()) && !sourceValue.getClass().isAssignableFrom(myValue.getClass())) {
						throw new IllegalArgumentException(i18n.I18N("Incompatible class types: {0} and {1}", myValue.getClass(), sourceValue.getClass()));
					} else {
						this.properties.put(entry.getKey(), sourceValue);
					}
				} else if (!(myValue instanceof ContextData) && !(sourceValue instanceof ContextData)){
					if (!(myValue instanceof List) && !(sourceValue instanceof List)) {
						if (!(myValue instanceof Map) && !(sourceValue instanceof Map)) {
							@SuppressWarnings("unchecked")
							Set<Object> sourceSet = (Set<Object>) sourceValue;
							if (myValue == null) {
								// New collections are copied from the source, so later changes to
								// the source do not reach this one. HashSet and HashMap do not
								// keep the source order.
								this.properties.put(entry.getKey(), new HashSet<>(sourceSet));
							} else {
								((Set<Object>)myValue).addAll(sourceSet);
							}
						} else {
							@SuppressWarnings("unchecked")
							Map<Object, Object> sourceMap = (Map<Object, Object>) sourceValue;
							if (myValue == null) {
								this.properties.put(entry.getKey(), new HashMap<>(sourceMap));
							} else {
								((Map<Object, Object>)myValue).putAll(sourceMap);
							}
						}
					} else {
						@SuppressWarnings("unchecked")
						List<Object> sourceList = (List<Object>) sourceValue;
						if (myValue == null) {
							this.properties.put(entry.getKey(), new ArrayList<>(sourceList));
						} else {
							// The existing list is changed in place, which also affects anyone
							// holding it. For example, [a, b, c] merged with [c, d] becomes [c, d,
							// a, b].
							if (sourceList.size() > 0) {
								((List<Object>)myValue).removeAll(sourceList);
								((List<Object>)myValue).addAll(0, sourceList);
							}
						}
					}
				} else {
					if (myValue == null) {
						// A ContextData paired with any non-ContextData fails one of the casts
						// below and throws.
						this.properties.put(entry.getKey(), myValue = new ContextData());
					}
					((ContextData)myValue).merge((ContextData)sourceValue);
				} 
			} catch (ClassCastException e) {
				// This covers any cast failure from the branches above and names both classes.
				throw new IllegalArgumentException(i18n.I18N("Incompatible class types: {0} and {1}", myValue != null ? myValue.getClass() : "null", sourceValue != null ? sourceValue.getClass() : "null"), e);
			}
		}
	}

	/**
	 * Performs a deep copy of every property in {@code source} in accordance with the following rules:
	 * <ul>
	 * <li> Types: If the current object at the specified key is a different type than the one from source, an {@link IllegalArgumentException} is thrown.</li>
	 * <li> ContextData: If both the current and source object are a ContextData, the source is deep copied into the current one; otherwise, the top rule is applied.</li>
	 * <li> Lists: The current value is replaced by a copy of the source list.</li>
	 * <li> Maps: The current value is replaced by a copy of the source map.</li>
	 * <li> Sets: The current value is replaced by a copy of the source set.</li>
	 * <li> All other types: Source overwrites {@code this}</li>
	 * </ul>
	 */
	public void deepCopy(ContextData source) {
		if(source == null) {
			return;
		}
		
		// Keys absent from source are kept. Collections are copied one level only, so their
		// elements are still shared with source.
		for (Entry<String, Object> entry : source.getEntries()) {
			String key = entry.getKey();
			Object myValue = this.properties.get(key);
			Object sourceValue = entry.getValue();
			
			try {
				if(!(myValue instanceof ContextData) && !(sourceValue instanceof ContextData) && !(myValue instanceof List) && !(sourceValue instanceof List) && !(myValue instanceof Map) && !(sourceValue instanceof Map) && !(myValue instanceof Set) && !(sourceValue instanceof Set)) {
					if(myValue != null && !myValue.getClass().isAssignableFrom(sourceValue.getClass()) && !sourceValue.getClass().isAssignableFrom(myValue.getClass())) {
						throw new IllegalArgumentException(i18n.I18N("Incompatible class types: {0} and {1}", myValue.getClass(), sourceValue.getClass()));
					} else {
						this.properties.put(key, sourceValue);
					}
				} else if (!(myValue instanceof ContextData) && !(sourceValue instanceof ContextData)){
					if (!(myValue instanceof List) && !(sourceValue instanceof List)) {
						if (!(myValue instanceof Map) && !(sourceValue instanceof Map)) {
							@SuppressWarnings("unchecked")
							Set<Object> sourceSet = (Set<Object>) sourceValue;
							this.properties.put(key, new HashSet<>(sourceSet));
						} else {
							@SuppressWarnings("unchecked")
							Map<Object, Object> sourceMap = (Map<Object, Object>) sourceValue;
							this.properties.put(key, new HashMap<>(sourceMap));
						}
					} else {
						@SuppressWarnings("unchecked")
						List<Object> sourceList = (List<Object>) sourceValue;
						this.properties.put(key, new ArrayList<>(sourceList));
					}
				} else {
					// Nested ContextData is copied entry by entry into this side's own instance,
					// so it is not shared with source.
					if (myValue == null) {
						this.properties.put(key, myValue = new ContextData());
					}
					((ContextData)myValue).deepCopy((ContextData)sourceValue);
				} 
			} catch (ClassCastException e) {
				throw new IllegalArgumentException(i18n.I18N("Incompatible class types: {0} and {1}", myValue != null ? myValue.getClass() : "null", sourceValue != null ? sourceValue.getClass() : "null"), e);
			}
		}
	}
	
	/**
	 * Removes all elements from this {@code ContextData}.
	 */
	public void clear() {
		this.properties.clear();
	}
	
	/**
	 * Retains all items in this {@code ContextData} represented by any of the specified keys in {@code keys} and removes everything else.
	 * 
	 * @return the number of entries that were removed
	 */
	public int retainAll(Collection<? extends ContextKey<?>> keys) {
		// Collects the IDs to keep; every key not among them is dropped. For example, 5 entries
		// with keys matching 2 of them returns 3, and an empty collection clears everything.
		List<String> toRemove = new ArrayList<>(keys.size());
		
		for (ContextKey<?> key : keys) {
			toRemove.add(key.getID());
		}
		
		int size = this.properties.size();
		this.properties.keySet().retainAll(toRemove);
		return size - this.properties.size();
	}
	
	/**
	 * Converts a ContextData to a ContextMap. Conversion will recursively run to the maximum depth to create a ContextMap.
	 */
	public ContextMap toContextMap() {
		ContextMap.Builder builder = new ContextMap.Builder();
		
		for (Entry<String, Object> entry : this.properties.entrySet()) {
			Object value = convert(entry.getValue(), true);
			builder.put(TypedKey.of(entry.getKey()), value);
		}
		
		return builder.build();
	}
	
	@SuppressWarnings("unchecked")
	private static Object convert(Object object, boolean toContextMap) {
		// Each flag value converts in one direction only, and the other context type passes
		// through as is. ContextMap is tested before Map, so it is converted whole even if it is
		// also a Map.
		if (toContextMap && object instanceof ContextData) {
			return ((ContextData) object).toContextMap();
		} else if (!toContextMap && object instanceof ContextMap) {
			return fromContextMap((ContextMap) object);
		} else if (object instanceof List<?>) {
			// Collections are always rebuilt, even with nothing to convert, so the result does not
			// share them with the input. Map keys are converted as well as values.
			List<Object> oldList = (List<Object>) object;
			List<Object> newList = new ArrayList<>(oldList.size());
			
			for (Object item : oldList) {
				newList.add(convert(item, toContextMap));
			}
			
			return newList;
		} else if (object instanceof Set<?>) {
			Set<Object> oldSet = (Set<Object>) object;
			// LinkedHashSet keeps the source set's iteration order.
			Set<Object> newSet = new LinkedHashSet<>(oldSet.size());
			
			for (Object item : oldSet) 	{
				newSet.add(convert(item, toContextMap));
			}
			
			return newSet;
		} else if (object instanceof Map<?, ?>) {
			Map<Object, Object> oldMap = (Map<Object, Object>) object;
			Map<Object, Object> newMap = new LinkedHashMap<>(oldMap.size());
			
			for (Entry<Object, Object> entry : oldMap.entrySet()) {
				Object key = convert(entry.getKey(), toContextMap);
				Object value = convert(entry.getValue(), toContextMap);
				
				newMap.put(key, value);
			}
			
			return newMap;
		} else {
			return object;
		}
	}

	/**
	 * @return the number of entries in this {@code ContextData}
	 */
	public int size() {
		return this.properties.size();
	}

	/** @return a live view of the entries in this {@code ContextData} */
	public Collection<Entry<String, Object>> getEntries() {
		return this.properties.entrySet();
	}

	@Override
	public boolean equals(Object o) {
		// Map equality ignores insertion order. hashCode follows the current contents, so a
		// ContextData changed after being placed in a hash-based collection can no longer be found
		// there.
		return o == this || (o instanceof ContextData && IBusUtils.equal(this.properties, ((ContextData) o).properties));
	}

	@Override
	public int hashCode() {
		return this.properties.hashCode();
	}

	@Override
	public String toString() {
		// Masking works on a copy, so stored values stay intact. Non-String values under a
		// password key are printed as they are.
		Map<String, Object> copyOfProperties = new LinkedHashMap<>(this.properties);
		for(String passwordKey : PASSWORD_KEYS) {
			if(copyOfProperties.get(passwordKey) instanceof String) {
				copyOfProperties.put(passwordKey, "*****");
			}
		}
		return "[ContextData: " + copyOfProperties + "]";
	}

	/**
	 * Searches in the order of the specified {@link ContextData}[]; once a non-null value is found (using {@link ContextData#get(ContextKey)}), it is returned,
	 * otherwise {@code null} is returned.<br>
	 * <br>
	 * Order is exhibited by the order of the {@link ContextData}s passed in, with the earliest data taking the highest precedence, therefore the {@link ContextData}
	 * provided in index 0 of the {@code context} parameter is the first to be checked against.
	 * 
	 */
	public static <C> C searchGet(ContextKey<C> key, ContextData... context) {
		return ContextData.searchGet(key, null, context);
	}
	
	/**
	 * Searches in the order of the specified {@link ContextData}[]; once a non-null value is found (using {@link ContextData#get(ContextKey)}), it is returned,
	 * otherwise {@code defaultReturn} is returned.<br>
	 * <br>
	 * Order is exhibited by the order of the {@link ContextData}s passed in, with the earliest data taking the highest precedence, therefore the {@link ContextData}
	 * provided in index 0 of the {@code context} parameter is the first to be checked against.
	 */
	public static <C> C searchGet(ContextKey<C> key, C defaultReturn, ContextData... context) {
		C c;
		// Null entries are skipped and the first non-null value wins. An empty array gives
		// defaultReturn.
		for(int i = 0; i < context.length; i++) {
			c = context[i] != null ? context[i].get(key) : null;
			if(c != null) {
				return c;
			}
		}
		return defaultReturn;
	}
}
