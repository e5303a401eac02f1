/*
 * Stand-in for the maker's bus core library (com.ixravio.careaware.ibus.core): thrown when the
 * object loader has nothing bound for what is asked.
 */
package com.ixravio.careaware.ibus.core.bind.exception;

public class MissingBindingException extends Exception {

    private static final long serialVersionUID = 1L;

    public MissingBindingException(String message) {
        super(message);
    }

    public MissingBindingException(String message, Throwable cause) {
        super(message, cause);
    }
}
