/*
 * Stand-in for the maker's bus core library (com.ixravio.careaware.ibus.core): the annotation to
 * which the host binds the name of the environment it runs in.
 */
package com.ixravio.careaware.ibus.core.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Environment {
}
