/*
 * Checks ResponseType lookups by short code and by text, and how the types group into
 * ResponseTypeCategory sets. Unmatched codes, blank or unknown text and a null category fall back
 * to UNKNOWN or an empty set instead of failing.
 */
package com.ixravio.icommand.response;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

class ResponseTypeTest {

    @Test
    void typesByCodeAndByText() {
        assertEquals(ResponseType.ACCEPT, ResponseType.getResponseType((short) 1));
        // Code 99 matches no type, so the lookup gives UNKNOWN, not null.
        assertEquals(ResponseType.UNKNOWN, ResponseType.getResponseType((short) 99));
        assertEquals("Delivery Timeout", ResponseType.DELIVERY_TIMEOUT.getDisplayValue());

        assertEquals(ResponseType.ACCEPT, ResponseType.getResponseType("accept"));
        // Text matching ignores case, and Accept_Callback also maps to ACCEPT.
        assertEquals(ResponseType.ACCEPT, ResponseType.getResponseType("Accept_Callback"));
        // Whitespace-only text counts as no match.
        assertEquals(ResponseType.UNKNOWN, ResponseType.getResponseType(" "));
        assertEquals(ResponseType.UNKNOWN, ResponseType.getResponseType("Maybe"));
    }

    @Test
    void categoriesAndTheirSets() {
        assertEquals(ResponseTypeCategory.USER_RESPONSE, ResponseType.REJECT.getCategory());
        assertEquals("System Response", ResponseType.TIMEOUT.getCategory().getDisplay());
        assertEquals(Set.of(ResponseType.ACCEPT, ResponseType.REJECT, ResponseType.POSITIVE, ResponseType.NEGATIVE,
                ResponseType.NEUTRAL, ResponseType.POSITIVE_CALLBACK),
                ResponseType.getResponseTypesForCategory(ResponseTypeCategory.USER_RESPONSE));
        // The system category holds eight types; only the count is pinned here.
        assertEquals(8, ResponseType.getResponseTypesForCategory(ResponseTypeCategory.SYSTEM_RESPONSE).size());
        assertTrue(ResponseType.getResponseTypesForCategory(ResponseTypeCategory.UNKNOWN_RESPONSE).isEmpty());
        // A null category gives an empty set, the same as a category with no members.
        assertTrue(ResponseType.getResponseTypesForCategory(null).isEmpty());
    }
}
