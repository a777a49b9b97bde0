package com.midadex.infront.cartridge.support;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Provides a set of methods to map resource bundle properties from a dimension name. For example, this class can be
 * used to map a specific dimension name to a more readable name.
 * 
 */
public class ResourceUtil {

    /**
     * Contains the base name of the resource bundle to lookup
     */
    public static final String FIELD_NAMES_BUNDLE = "endecafieldnames";

    /**
     * Returns the localized name for a field name by looking up the name in (if available) the
     * default resource bundle {@link #FIELD_NAMES_BUNDLE}.
     * 
     * @param fieldName the dimension name
     * @return the display name of the dimension
     */
    public static String getLocalizedFieldName(String fieldName) {
        try {
            // If the bundle or the key is missing, MissingResourceException is swallowed and the
            // original name is returned unchanged.
            ResourceBundle bundle = ResourceBundle.getBundle(FIELD_NAMES_BUNDLE);
            if (bundle != null) {
                fieldName = bundle.getString(fieldName);
            }
        } catch (MissingResourceException e) {
        }
        return fieldName;
    }
}
