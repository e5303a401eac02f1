package com.ixravio.icommand;

import com.ixravio.careaware.ibus.core.IBusUtils;
import com.ixravio.careaware.ibus.core.TypedKey;

/**
 * {@code ContextKey} represents a typed key for getting and putting data into a {@link ContextData}.
 */
public class ContextKey<C> {
	public static <T> ContextKey<T> of(String id) {
		return new ContextKey<>(id);
	}
	
	private final String ID;
	public ContextKey(String id) {
		this.ID = id;
	}
	
	/** @return the String ID of this {@link ContextKey}, used internally */
	public String getID() { return this.ID; }
	
	/* Converts this key to a TypedKey with the same ID. */
	public TypedKey<C> toTypedKey() {
		// Same ID, so both keys reach the same ContextData entry.
		return TypedKey.of(this.ID);
	}
	
	@Override
	public String toString() {
		return "ContextKey [id=" + this.ID + "]";
	}
	
	@Override
	public int hashCode() {
		return this.getID().hashCode();
	}
	
	@Override
	public boolean equals(Object object) {
		if (this == object) return true;
		// Keys of different runtime classes are never equal even with the same ID, although
		// ContextData looks both up by ID alone. The type parameter plays no part.
		if(object == null || this.getClass() != object.getClass()) return false;
		
		ContextKey<?> o = (ContextKey<?>)object;
		
		/* Just rely on ID being unique */
		return IBusUtils.equal(this.ID, o.ID);
	}
}
