package com.ixravio.icommand;

import com.ixravio.system.i18n.bundle.ResourceBundle;
import com.ixravio.system.instrument.logging.ErrorReporter;
import com.ixravio.system.instrument.logging.Logger;
import com.ixravio.system.instrument.logging.Tracer;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;

public class AbstractI18N {
	static {
		ResourceBundle.addInferredCallerExclusion(AbstractI18N.class);
	}
	
	/**
	 * This no-arg constructor must not be used.
	 * @deprecated Use the constructor that takes a Class. If you sub-class this
	 * 		class, you can get the class to pass by using this.getClass()
	 */
	@Deprecated
	protected AbstractI18N() { 
		// this.getClass() is the runtime subclass, so the bundle's class loader and the tracer,
		// logger and error reporter are all tied to the subclass, not to AbstractI18N.
		this.componentI18NBundle = getI18NResourceBundle(this.getClass());
		this.TRACER = com.ixravio.system.instrument.logging.TracerManager.getManager().getTracer(this.getClass());
		this.LOGGER = com.ixravio.system.instrument.logging.LoggerManager.getManager().getLogger(this.getClass());
		this.ERROR = com.ixravio.system.instrument.logging.ErrorReporterManager.getManager().getErrorReporter(this.getClass());
	}
	
	public AbstractI18N(Class<?> resourceClass) {
		this.componentI18NBundle = getI18NResourceBundle(resourceClass);
		this.TRACER = com.ixravio.system.instrument.logging.TracerManager.getManager().getTracer(resourceClass);
		this.LOGGER = com.ixravio.system.instrument.logging.LoggerManager.getManager().getLogger(resourceClass);
		this.ERROR = com.ixravio.system.instrument.logging.ErrorReporterManager.getManager().getErrorReporter(resourceClass);
	}
	
	/** The resource bundle used for internationalization lookups. */
	public final java.util.ResourceBundle componentI18NBundle;
	
	/** An associated {@code Tracer} instance. */
	public final Tracer TRACER;
	
	/** An associated {@code Logger} instance. */
	public final Logger LOGGER;
	
	/** An associated {@code ErrorReporter} instance. */
	public final ErrorReporter ERROR;
	
	
	//Looks up the string in this instance's bundle
	public String I18N(String english){
		return I18N(english, this.componentI18NBundle);
	}
	
	//Looks up the string in this instance's bundle and formats it with the given values
	public String I18N(String english, Object...objects){
		return I18N(english, this.componentI18NBundle, objects);
	}
	
	/** Uses associated {@code Logger} to log the internationalized message. */
	public void logI18N(String english,Object...objects) {
		// The logger receives the escaped key from toKey, not the English text or a translation.
		this.LOGGER.log(toKey(english), objects);
	}
	
	/** Uses associated {@code ErrorReporter} to log the internationalized message. */
	public void errorI18N(String english,Object...objects) {
		ERROR.report(toKey(english),objects);
	}
	
	/** Uses associated {@code ErrorReporter} to log the internationalized message. */
	public void errorI18N(String english, Throwable t,Object...objects) {
		ERROR.report(toKey(english),t,objects);
	}
	
	/**
	 * Performs internationalization by taking the English string, finds the key in the ResourceBundle provided, and then
	 * looks up the translated string.
	 * 
	 * If a replacement is not found, a log is written to System.err, but the input string is returned.
	 */
	public static String I18N(String english, java.util.ResourceBundle resourceBundle) {
		String i18n = null;
		try {
			// Every failure lands in the catch, including a missing key and a null bundle. A null
			// english also fails inside toKey here, and the method then returns null.
			i18n = resourceBundle.getString(toKey(english));
		} catch(Throwable t) {
			// this pass through is ok
		}
		if(i18n != null){
			return i18n;
		}
		
		System.err.println(
				"Could not get internationalized string for (" + english + ")");
		return english;
	}
	
	/**
	 * Performs internationalization by taking the English string, finds the key in the ResourceBundle provided, and then
	 * looks up the translated string. It then takes the parameterized values and substitutes them using {@code MessageFormat#format(String, Object...)}
	 *
	 * If a replacement is not found, a log is written to System.err, but the input string is returned.
	 */
	public static String I18N(String english, java.util.ResourceBundle resourceBundle, Object...objects) {
		// When the lookup misses, the English text itself becomes the MessageFormat pattern. So
		// "{0} rows" with 3 gives "3 rows", and a single apostrophe in it must be written twice.
		return MessageFormat.format(I18N(english, resourceBundle), objects);
	}

	
	public static String toKey(String english) {
		// Underscore is doubled so the escapes cannot collide with literal underscores. For
		// example, "Save file: #1" becomes "Save_-file_C_-_N1", and "a_-" becomes "a__-", never
		// the key for "a ".
		StringBuilder b = new StringBuilder(english.length());
		for(final char c : english.toCharArray()) {
			switch(c) {
				case '_': {
					b.append("__");
					break;
				}
				case ' ': {
					b.append("_-");
					break;
				}
				case '!':{
					b.append("_X");
					break;
				}
				case '=':{
					b.append("_Q");
					break;
				}
				case ':':{
					b.append("_C");
					break;
				}
				case '#':{
					b.append("_N");
					break;
				}
				default:{
					b.append(c);
				}
			}
		}
		return b.toString();
	}
	/**
	 * Internal helper method.
	 */
	public static java.util.ResourceBundle getI18NResourceBundle(Class<?> resourceClass) {
		try{
			// Only the class loader comes from resourceClass; the base name is fixed. The default
			// locale is read once, at construction, and kept in a final field.
			return java.util.ResourceBundle.getBundle(
					"com.ixravio.system.i18n.bundle.locales.ResourceBundle",
					Locale.getDefault(), resourceClass.getClassLoader());
		} catch(Throwable ignored) {
			System.err.println("Unable to load resource bundle for "+ resourceClass);
			ignored.printStackTrace();
			
			// This fallback has no keys, so getString on it throws MissingResourceException, and
			// I18N then prints a message and returns the English text.
			return new java.util.ResourceBundle() {
				
				@Override
				public Enumeration<String> getKeys() {
					return new Enumeration<String>() {

						@Override
						public boolean hasMoreElements() {
							return false;
						}

						@Override
						public String nextElement() {
							return null;
						}
						
					};
				}
				
				@Override
				protected Object handleGetObject(String key) {
					return null;
				}
			};

		}
	}
}
