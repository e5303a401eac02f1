/*
 * Stand-in for the maker's bus core library (com.ixravio.careaware.ibus.core): the current
 * thread's tenant key.
 */
package com.ixravio.careaware.ibus.core.tenant;

public final class TenantContext {

    private static final ThreadLocal<String> KEY = new ThreadLocal<>();

    private TenantContext() {
    }

    /** @return the current thread's tenant key, or null when none is set */
    public static String getKey() {
        return KEY.get();
    }

    public static void setKey(String key) {
        KEY.set(key);
    }
}
