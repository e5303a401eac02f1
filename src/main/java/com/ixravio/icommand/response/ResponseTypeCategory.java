package com.ixravio.icommand.response;

import com.ixravio.careaware.ibus.core.IBusUtils;
import com.ixravio.common.i18n.I18N;
import com.ixravio.common.i18n.I18NFactory;

/**
 * Context of Different response types
 */
public class ResponseTypeCategory {

    private static final I18N i18n = I18NFactory.createI18N(ResponseTypeCategory.class);

    /**
     * The constructor is private, so these three constants are the only instances.
     */
    public static final ResponseTypeCategory USER_RESPONSE = new ResponseTypeCategory("User Response");
    
    public static final ResponseTypeCategory SYSTEM_RESPONSE = new ResponseTypeCategory("System Response");
    
    public static final ResponseTypeCategory UNKNOWN_RESPONSE = new ResponseTypeCategory("Unknown Response");

    private final String responseTypeCategoryDisplayValue;

    /**
     * @param responseTypeCategoryDisplayValue The display value for the Response Category
     */
    private ResponseTypeCategory(String responseTypeCategoryDisplayValue) {
        this.responseTypeCategoryDisplayValue = responseTypeCategoryDisplayValue;
    }

    /**
     * Get the display value for this ResponseTypeCategory
     * @return The display value for this ResponseTypeCategory, or the Unknown Category display value if it is null
     */
    public String getDisplay() {

        // The fallback applies only to an instance built with a null display value.
        return responseTypeCategoryDisplayValue != null ? responseTypeCategoryDisplayValue : UNKNOWN_RESPONSE.responseTypeCategoryDisplayValue;
    }

    @Override public String toString()
    {
        return "ResponseTypeCategory [responseTypeCategoryDisplayValue=" + responseTypeCategoryDisplayValue + "]";
    }

    @Override public int hashCode()
    {
        // The hash uses the same single field that equals compares, so equal categories always
        // hash alike.
        return IBusUtils.hashCode(new Object[]{responseTypeCategoryDisplayValue});
    }

    @Override public boolean equals(Object object)
    {
        if (this == object)
        {
            return true;
        }
        // The class must match exactly; equality then rests on the display text alone.
        if (object == null || getClass() != object.getClass())
        {
            return false;
        }
        ResponseTypeCategory other = (ResponseTypeCategory) object;
        return IBusUtils.equal(responseTypeCategoryDisplayValue, other.responseTypeCategoryDisplayValue);
    }

}
