package com.midadex.infront.cartridge.model;

import java.util.List;
import java.util.Map;

/**
 * A dimension value found by a dimension search, with its ancestors; its action selects the value.
 */
public class DimensionSearchValue extends NavigationAction {
    /**
     * The ancestors and properties start null and multiSelect starts false until they are set.
     */
    private List<Ancestor> ancestors;
    /**
     * Null when the count is not shown or the engine returned none.
     */
    private Integer count;
    private boolean multiSelect;
    private Map<String, String> properties;

    public DimensionSearchValue() {
    }

    public List<Ancestor> getAncestors() {
        return ancestors;
    }

    public void setAncestors(List<Ancestor> ancestors) {
        this.ancestors = ancestors;
    }

    /**
     * The count is boxed so that null can mean no count. Unboxing it to an int throws a
     * NullPointerException when it is null.
     */
    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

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
