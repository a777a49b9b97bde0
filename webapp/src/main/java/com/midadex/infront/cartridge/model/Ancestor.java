package com.midadex.infront.cartridge.model;

import java.util.Map;

/**
 * A dimension value above the current one on its path; its action navigates to that value.
 */
public class Ancestor extends NavigationAction {
    /**
     * The dimension value's properties, each with its values joined by commas.
     */
    private Map<String, String> properties;

    /**
     * The properties map stays null until it is set, so callers must check for null before reading
     * it.
     */
    public Ancestor() {
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }
}
