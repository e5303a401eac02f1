/*
 * Stand-in for the maker's i18n library (com.ixravio.common.i18n): makes the I18N of a class.
 */
package com.ixravio.common.i18n;

public final class I18NFactory {

    private I18NFactory() {
    }

    public static I18N createI18N(Class<?> klass) {
        return new I18N(klass);
    }
}
