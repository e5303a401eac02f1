/*
 * Stand-in for the maker's i18n library (com.ixravio.common.i18n): formats a message's English
 * text with MessageFormat and writes it through java.util.logging under the class's name.
 */
package com.ixravio.common.i18n;

import java.text.MessageFormat;
import java.util.logging.Logger;

public class I18N {

    private final Logger logger;

    I18N(Class<?> klass) {
        this.logger = Logger.getLogger(klass.getName());
    }

    /** @return the English text formatted with the arguments; the key names the message */
    public String translate(String key, String english, Object... args) {
        return MessageFormat.format(english, args);
    }

    public void error(String key, String english, Object... args) {
        logger.severe(translate(key, english, args));
    }

    public void log(String key, String english, Object... args) {
        logger.info(translate(key, english, args));
    }
}
