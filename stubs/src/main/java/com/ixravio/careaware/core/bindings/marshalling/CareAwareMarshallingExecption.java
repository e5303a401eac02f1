/*
 * Stand-in for the maker's marshalling library (com.ixravio.careaware.core.bindings.marshalling):
 * thrown when a value cannot be written or read. The name is spelled as the project imports it.
 */
package com.ixravio.careaware.core.bindings.marshalling;

public class CareAwareMarshallingExecption extends Exception {

    private static final long serialVersionUID = 1L;

    public CareAwareMarshallingExecption(String message, Throwable cause) {
        super(message, cause);
    }
}
