/*
 * Wraps a value as its class name plus its marshalled string form, so it can travel as text and be
 * rebuilt later by loading the named class through a class loader and deserializing the string
 * with the shared marshaller. Equality and hashing use only the serialized string.
 */
package com.ixravio.icommand;

import com.ixravio.careaware.core.bindings.marshalling.CareAwareMarshallingExecption;
import com.ixravio.careaware.core.bindings.marshalling.ServiceMarshaller;
import com.ixravio.careaware.ibus.core.bind.ObjectLoader;

/**
 * Helper class to provide context data depth
 */
public class ComplexEntry<O> {
	
	@Deprecated
	public static final ServiceMarshaller marshaller;
	
	static {
		try {
			// The marshaller is looked up once during class initialization, and a failure is
			// rethrown unchecked, so initialization of this class fails.
			marshaller = ObjectLoader.DEFAULT.get(ServiceMarshaller.class);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	protected String className = "";
	protected String serializedObject = "";
		
	public ComplexEntry(O object) throws CareAwareMarshallingExecption {
		setObject(object);
	}
	
	public ComplexEntry(String className, String serializedObject) {
		this.serializedObject = serializedObject;
		this.className = className;
	}
	
	public String getClassName() {
		return this.className;
	}
	
	public String getSerializedObject() {
		return this.serializedObject;
	}
	
	public O getObject() throws CareAwareMarshallingExecption, ClassNotFoundException, ClassCastException {
		return getObject(Thread.currentThread().getContextClassLoader());
	}
	
	public O getObject(ClassLoader loader) throws CareAwareMarshallingExecption, ClassNotFoundException, ClassCastException {
		// The class is resolved by name through the given loader, so it must be visible there;
		// because of erasure the cast to O is unchecked.
		return (O)marshaller.deserialize( serializedObject, loader.loadClass(className) );
	}
	
	public void setObject(O event) throws CareAwareMarshallingExecption {
		// Serializes against the runtime class rather than O, so getObject rebuilds that same
		// subclass; a null event throws NullPointerException before either field changes.
		this.serializedObject = (String) marshaller.serialize(event, event.getClass());
		this.className = event.getClass().getName();
	}
	
	@Override
	public boolean equals(Object obj) {
		// Only the serialized text is compared, so entries with equal text but different class
		// names are equal, which stays consistent with hashCode.
		return (obj instanceof ComplexEntry<?> && serializedObject.equals( ((ComplexEntry<?>)obj).serializedObject ));
	}
	
	@Override
	public int hashCode() {
		return serializedObject.hashCode();
	}
	
}
