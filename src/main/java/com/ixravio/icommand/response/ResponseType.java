/*
 * Defines a fixed set of response types, each with a short code, a translated display text and a
 * category. Each constructor call registers the new instance in a lookup by code and in a grouping
 * by category. A static block then fills a case-insensitive lookup keyed by the string constants.
 * Lookups by code or by string fall back to UNKNOWN, and equality and hashing rest on the code
 * alone.
 */
package com.ixravio.icommand.response;

import com.ixravio.careaware.ibus.core.IBusUtils;
import com.ixravio.common.i18n.I18N;
import com.ixravio.common.i18n.I18NFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Different types of event responses sent by event subscribers.
 */
public class ResponseType {

    /**
     * Supplies the translated display texts and logs lookup failures.
     */
    private static final I18N i18n = I18NFactory.createI18N(ResponseType.class);

    /**
     * Declared before the constants so that the map exists when their constructors register in it;
     * static fields initialize in text order.
     */
    private static final HashMap<Short, ResponseType> RESPONSE_TYPE_BY_VALUE = new HashMap<Short, ResponseType>();

    /**
     * The keys are the upper-cased *_RESPONSE_TYPE strings, not the translated display values, so
     * string lookup does not depend on translation.
     */
    private static final HashMap<String, ResponseType> RESPONSE_TYPE_BY_RESPONSE_TYPE_CONSTANT = new HashMap<String, ResponseType>();

    /**
     * Groups instances by category and is filled from the constructor, so it too must be declared
     * above the constants. ResponseTypeCategory compares by its display text, which makes that
     * text the effective key.
     */
    private static final Map<ResponseTypeCategory, Set<ResponseType>> responseTypesByResponseTypeCategory = IBusUtils.emptyMap();

    /**
     * Codes must be unique: a repeated code replaces the earlier entry in RESPONSE_TYPE_BY_VALUE, and
     * getResponseType(short) would then return the later constant.
     */
    public static final ResponseType UNKNOWN = new ResponseType((short) 0, i18n.translate("unknown", "Unknown"), ResponseTypeCategory.SYSTEM_RESPONSE);

    /**
     * ACCEPT, REJECT, POSITIVE, NEGATIVE, NEUTRAL and POSITIVE_CALLBACK are user responses; all
     * the others are system responses, and none of them uses UNKNOWN_RESPONSE.
     */
    public static final ResponseType ACCEPT = new ResponseType((short) 1, i18n.translate("accept", "Accept"), ResponseTypeCategory.USER_RESPONSE);

    public static final ResponseType REJECT = new ResponseType((short) 2, i18n.translate("reject", "Reject"), ResponseTypeCategory.USER_RESPONSE);

    public static final ResponseType TIMEOUT = new ResponseType((short) 3, i18n.translate("timeout", "Timeout"), ResponseTypeCategory.SYSTEM_RESPONSE);

    public static final ResponseType FAILED_TO_DELIVER = new ResponseType((short) 4, i18n.translate("failure", "Failure"), ResponseTypeCategory.SYSTEM_RESPONSE);

    public static final ResponseType CANCEL = new ResponseType((short) 5, i18n.translate("cancel", "Cancel"), ResponseTypeCategory.SYSTEM_RESPONSE);

    public static final ResponseType DELIVERY_TIMEOUT = new ResponseType((short) 6, i18n.translate("deliveryTimeout", "Delivery Timeout"), ResponseTypeCategory.SYSTEM_RESPONSE);

    public static final ResponseType POSITIVE = new ResponseType((short) 7, i18n.translate("positive", "Positive"), ResponseTypeCategory.USER_RESPONSE);

    public static final ResponseType NEGATIVE = new ResponseType((short) 8, i18n.translate("negative", "Negative"), ResponseTypeCategory.USER_RESPONSE);

    public static final ResponseType NEUTRAL = new ResponseType((short) 9, i18n.translate("neutral", "Neutral"), ResponseTypeCategory.USER_RESPONSE);

    public static final ResponseType POSITIVE_RESPONSE_CRITERIA_MET = new ResponseType((short) 10, i18n.translate("noResponseNeeded", "No Response Needed-Positive Response Criteria Met"), ResponseTypeCategory.SYSTEM_RESPONSE);
    
    public static final ResponseType EVENT_SOURCE_SILENCED = new ResponseType((short) 11, i18n.translate("eventSourceSilenced", "No Response Needed-Event Source Silenced"), ResponseTypeCategory.SYSTEM_RESPONSE);

    public static final ResponseType EVENT_SOURCE_RESOLVED = new ResponseType((short) 12, i18n.translate("eventSourceResolved", "No Response Needed-Event Source Resolved"), ResponseTypeCategory.SYSTEM_RESPONSE);

    public static final ResponseType POSITIVE_CALLBACK = new ResponseType((short) 13, i18n.translate("positiveCallback", "Positive_Callback"), ResponseTypeCategory.USER_RESPONSE);

    /**
     * These strings are used only for the string lookup. They equal the second arguments passed to
     * i18n.translate above, but the display values themselves come from translation.
     */
    public static final String UNKNOWN_RESPONSE_TYPE = "Unknown";
    
    public static final String ACCEPT_RESPONSE_TYPE = "Accept";
    
    public static final String ACCEPT_CALLBACK_RESPONSE_TYPE="Accept_Callback";
    
    public static final String REJECT_RESPONSE_TYPE = "Reject";
    
    public static final String TIMEOUT_RESPONSE_TYPE = "Timeout";
    
    public static final String FAILED_TO_DELIVER_RESPONSE_TYPE = "Failure";
    
    public static final String CANCEL_RESPONSE_TYPE = "Cancel";
    
    public static final String DELIVERY_TIMEOUT_RESPONSE_TYPE = "Delivery Timeout";
    
    public static final String POSITIVE_RESPONSE_TYPE = "Positive";
    
    public static final String NEGATIVE_RESPONSE_TYPE = "Negative";
    
    public static final String NEUTRAL_RESPONSE_TYPE = "Neutral";
    
    public static final String POSITIVE_RESPONSE_CRITERIA_MET_RESPONSE_TYPE = "No Response Needed-Positive Response Criteria Met";
    
    public static final String EVENT_SOURCE_SILENCED_RESPONSE_TYPE = "No Response Needed-Event Source Silenced";

    public static final String EVENT_SOURCE_RESOLVED_RESPONSE_TYPE = "No Response Needed-Event Source Resolved";

    public static final String POSITIVE_CALLBACK_RESPONSE_TYPE = "Positive_Callback";
    
    // Maps the upper-cased response type constants to their response types.
    static{
        // This block runs after every constant exists, so each value put here is non-null.
        RESPONSE_TYPE_BY_RESPONSE_TYPE_CONSTANT.put(UNKNOWN_RESPONSE_TYPE.toUpperCase(), UNKNOWN);
        RESPONSE_TYPE_BY_RESPONSE_TYPE_CONSTANT.put(ACCEPT_RESPONSE_TYPE.toUpperCase(), ACCEPT);
        // Accept_Callback has no constant of its own and resolves to ACCEPT.
        RESPONSE_TYPE_BY_RESPONSE_TYPE_CONSTANT.put(ACCEPT_CALLBACK_RESPONSE_TYPE.toUpperCase(), ACCEPT);
        RESPONSE_TYPE_BY_RESPONSE_TYPE_CONSTANT.put(REJECT_RESPONSE_TYPE.toUpperCase(), REJECT);
        RESPONSE_TYPE_BY_RESPONSE_TYPE_CONSTANT.put(TIMEOUT_RESPONSE_TYPE.toUpperCase(), TIMEOUT);
        RESPONSE_TYPE_BY_RESPONSE_TYPE_CONSTANT.put(CANCEL_RESPONSE_TYPE.toUpperCase(), CANCEL);
        RESPONSE_TYPE_BY_RESPONSE_TYPE_CONSTANT.put(FAILED_TO_DELIVER_RESPONSE_TYPE.toUpperCase(), FAILED_TO_DELIVER);
        RESPONSE_TYPE_BY_RESPONSE_TYPE_CONSTANT.put(DELIVERY_TIMEOUT_RESPONSE_TYPE.toUpperCase(), DELIVERY_TIMEOUT);
        RESPONSE_TYPE_BY_RESPONSE_TYPE_CONSTANT.put(POSITIVE_RESPONSE_TYPE.toUpperCase(), POSITIVE);
        RESPONSE_TYPE_BY_RESPONSE_TYPE_CONSTANT.put(NEGATIVE_RESPONSE_TYPE.toUpperCase(), NEGATIVE);
        RESPONSE_TYPE_BY_RESPONSE_TYPE_CONSTANT.put(NEUTRAL_RESPONSE_TYPE.toUpperCase(), NEUTRAL);
        RESPONSE_TYPE_BY_RESPONSE_TYPE_CONSTANT.put(POSITIVE_RESPONSE_CRITERIA_MET_RESPONSE_TYPE.toUpperCase(), POSITIVE_RESPONSE_CRITERIA_MET);
        RESPONSE_TYPE_BY_RESPONSE_TYPE_CONSTANT.put(EVENT_SOURCE_SILENCED_RESPONSE_TYPE.toUpperCase(), EVENT_SOURCE_SILENCED);
        RESPONSE_TYPE_BY_RESPONSE_TYPE_CONSTANT.put(EVENT_SOURCE_RESOLVED_RESPONSE_TYPE.toUpperCase(), EVENT_SOURCE_RESOLVED);
        RESPONSE_TYPE_BY_RESPONSE_TYPE_CONSTANT.put(POSITIVE_CALLBACK_RESPONSE_TYPE.toUpperCase(), POSITIVE_CALLBACK);
    }


    private final short value;

    /**
     * Read only by getDisplayValue and toString; equality ignores it.
     */
    private final transient String display;
    
    private final ResponseTypeCategory responseTypeCategory;

    /**
     * @param typeValue
     *            The short value of the type. The {@link #getValue()} will return this value.
     * @param displayValue
     *            The value which should be displayed for this type. The {@link #getDisplayValue()} will return this
     *            value.
     * @param responseTypeCategory
     *            The value which captures the context of response types.
     *            The {@link #getCategory()} will return this value.
     */
    private ResponseType(short typeValue, String displayValue, ResponseTypeCategory responseTypeCategory) {

        value = typeValue;
        display = displayValue;
        this.responseTypeCategory = responseTypeCategory;

        // Registration happens as each constant is built: UNKNOWN with code 0 is the first entry,
        // and POSITIVE_CALLBACK with code 13 is the last.
        RESPONSE_TYPE_BY_VALUE.put(value, this);
        IBusUtils.addToSet(responseTypesByResponseTypeCategory, this.responseTypeCategory, this);
    }

    /**
     * Get the short value which uniquely identifies the ResponseType.
     * 
     * @return The short value which uniquely identifies the ResponseType.
     */
    public short getValue() {
        return value;
    }

    /**
     * Get the display value for this ResponseType.
     * 
     * @return The display value for this ResponseType.
     */
    public String getDisplayValue() {
        return display;
    }

    /**
     * Check if the given value matches the value of this type.
     * 
     * @param value
     *            The value to check
     * @return True if the value is equal, false otherwise.
     */
    public boolean equals(short value) {

        // For example, ACCEPT.equals((short) 1) is true and ACCEPT.equals((short) 2) is false.
        return getValue() == value;
    }
    
    @Override public boolean equals(Object other) {
        
        // Compares codes only, which matches hashCode below, so two instances with the same code
        // are equal.
        return other instanceof ResponseType && equals(((ResponseType) other).getValue());
    }
    
    @Override public int hashCode()
    {
        return getValue();
    }
    
    /**
     * Codes that were never registered map to UNKNOWN. getResponseType((short) 99) returns
     * UNKNOWN, the same as getResponseType((short) 0), so a caller cannot tell an unknown code
     * from code 0.
     */
    public static ResponseType getResponseType(short value) {

        ResponseType type = RESPONSE_TYPE_BY_VALUE.get(value);

        return type != null ? type : UNKNOWN;
    }
    
    /**
     * Get the ResponseType given its display value.
     * 
     * @param displayValue
     *            The display value.
     * @return The type assigned to the display value or Unknown if not found.
     */
    public static ResponseType getResponseType(String displayValue)
    {
        // Input that IBusUtils.isBlank rejects is logged and mapped to UNKNOWN, and it never
        // reaches toUpperCase.
        if (IBusUtils.isBlank(displayValue))
        {
            i18n.error("noResponseTypeFound", "Given displayValue for responseType is either null, empty or blank");
            return UNKNOWN;
        }
        
        // Upper-casing both the stored keys and the input makes the match case-insensitive.
        // "accept", "ACCEPT" and "Accept_callback" all give ACCEPT, and any other text is logged
        // and mapped to UNKNOWN.
        ResponseType type = RESPONSE_TYPE_BY_RESPONSE_TYPE_CONSTANT.get(displayValue.toUpperCase());
        
        if (type != null)
        {
            return type;
        }

        i18n.error("noResponseFound", "No Response type for given value {0}. Returning response type as unknowm",
                displayValue);
        return UNKNOWN;
    }

    public ResponseTypeCategory getCategory() {
        
        // Every constant above passes a non-null category, so for these the fallback is not
        // reached.
        return (responseTypeCategory != null) ? responseTypeCategory : ResponseTypeCategory.UNKNOWN_RESPONSE;
    }

    public static Set<ResponseType> getResponseTypesForCategory(ResponseTypeCategory responseTypeCategory) {
        
        // A null category, or one with no registered types such as UNKNOWN_RESPONSE, gives an
        // empty set. Otherwise the set held in the shared map is returned as stored.
        if (responseTypeCategory == null) {
            return IBusUtils.emptySet();
        }
        Set<ResponseType> responseTypes = responseTypesByResponseTypeCategory.get(responseTypeCategory);
        return responseTypes == null ? IBusUtils.<ResponseType>emptySet() : responseTypes;
    }
    
    @Override public String toString() {
        
        // String.valueOf turns a null display into the text "null".
        return String.valueOf(display);
    }
}
