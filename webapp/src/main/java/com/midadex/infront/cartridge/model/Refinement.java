package com.midadex.infront.cartridge.model;

import java.util.Map;

/**
 * A dimension value offered to refine the current results; its action selects the value.
 */
public class Refinement extends NavigationAction {
    /**
     * Number of records with this value; null when the engine returned no count.
     */
    private Integer count;
    private boolean multiSelect;
    private Map<String, String> properties;

    public Refinement() {
    }

    /**
     * The count is boxed, and null means the engine gave no count. Unboxing it to an int without a
     * null check throws a NullPointerException.
     */
    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    /**
     * This is false and the properties are null until they are set.
     */
    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }
}
