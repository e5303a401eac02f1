/*
 * Stand-in for the maker's i18n bundle library (com.ixravio.system.i18n.bundle): records the
 * classes that its caller inference skips. Nothing in this project reads the record.
 */
package com.ixravio.system.i18n.bundle;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ResourceBundle {

    private static final Set<Class<?>> INFERRED_CALLER_EXCLUSIONS = ConcurrentHashMap.newKeySet();

    private ResourceBundle() {
    }

    public static void addInferredCallerExclusion(Class<?> klass) {
        INFERRED_CALLER_EXCLUSIONS.add(klass);
    }
}
