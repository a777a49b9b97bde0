/*
 * Holds what is needed to show one selected dimension value as a breadcrumb: the dimension's
 * names, the value's label, count, properties and ancestors, and an action handed out through the
 * Breadcrumb interface. It only stores what its setters are given and checks or derives nothing.
 * Every field may be null until it is set, except the primitive multiSelect, which starts as
 * false.
 */
package com.midadex.infront.cartridge.model;

import java.util.List;
import java.util.Map;

/**
 * This class holds all the information to display a breadcrumb for a selected dimension value.
 *
 * @see com.midadex.infront.cartridge.model.Breadcrumb
 */
public class RefinementBreadcrumb implements Breadcrumb {
    /**
     * The one value that the Breadcrumb contract asks for; getRemoveAction returns it unchanged.
     */
    private NavigationAction removeAction;
    private String dimensionName;
    private String displayName;
    /**
     * Each Ancestor carries its own navigation action and properties, so every step of the path
     * can be rendered as a link.
     */
    private List<Ancestor> ancestors;
    private boolean multiSelect;
    /**
     * The name of the selected dimension value.
     */
    private String label;
    private Map<String, String> properties;
    /**
     * Null when the engine returned no count for the value.
     */
    private Integer count;

    public RefinementBreadcrumb() {
    }

    /**
     * Callers that hold only a Breadcrumb reach this action without knowing whether it came from a
     * refinement, range or geo breadcrumb.
     */
    @Override
    public NavigationAction getRemoveAction() {
        return removeAction;
    }

    public void setRemoveAction(NavigationAction removeAction) {
        this.removeAction = removeAction;
    }

    public String getDimensionName() {
        return dimensionName;
    }

    public void setDimensionName(String dimensionName) {
        this.dimensionName = dimensionName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<Ancestor> getAncestors() {
        return ancestors;
    }

    public void setAncestors(List<Ancestor> ancestors) {
        this.ancestors = ancestors;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
