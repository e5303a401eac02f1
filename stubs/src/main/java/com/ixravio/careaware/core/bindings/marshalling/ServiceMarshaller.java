/*
 * Stand-in for the maker's marshalling library (com.ixravio.careaware.core.bindings.marshalling):
 * writes values as JSON text and reads them back, handing the work to Jackson.
 */
package com.ixravio.careaware.core.bindings.marshalling;

import com.fasterxml.jackson.databind.ObjectMapper;

public class ServiceMarshaller {

    private final ObjectMapper mapper = new ObjectMapper();

    /** @return the value as JSON text, written as the given type */
    public Object serialize(Object value, Class<?> type) throws CareAwareMarshallingExecption {
        try {
            return mapper.writerFor(type).writeValueAsString(value);
        } catch (Exception e) {
            throw new CareAwareMarshallingExecption("Unable to serialize " + type.getName(), e);
        }
    }

    /** @return the JSON text read back as the given type */
    public Object deserialize(String text, Class<?> type) throws CareAwareMarshallingExecption {
        try {
            return mapper.readValue(text, type);
        } catch (Exception e) {
            throw new CareAwareMarshallingExecption("Unable to deserialize " + type.getName(), e);
        }
    }
}
