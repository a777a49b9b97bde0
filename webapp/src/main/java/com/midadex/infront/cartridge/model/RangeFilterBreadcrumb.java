package com.midadex.infront.cartridge.model;

/**
 * This class holds all the information to display a breadcrumb for a range filter.
 *
 * @see com.midadex.infront.cartridge.model.Breadcrumb
 */
public class RangeFilterBreadcrumb implements Breadcrumb {
    /**
     * All fields start null. Nothing here checks that the bounds suit the operation or that the
     * lower bound is not above the upper one.
     */
    private NavigationAction removeAction;
    /**
     * The localized name of the property, or the property name when there is none.
     */
    private String name;
    private String propertyName;
    /**
     * The name of the filter's operation, e.g. "BTWN".
     */
    private String operation;
    /**
     * The bounds as text; the upper one only counts for a BTWN filter.
     */
    private String lowerBound;
    /**
     * The bounds are kept as text, so comparing them as strings puts "10" before "9". They must be
     * parsed before any numeric comparison.
     */
    private String upperBound;

    public RangeFilterBreadcrumb() {
    }

    @Override
    public NavigationAction getRemoveAction() {
        return removeAction;
    }

    public void setRemoveAction(NavigationAction removeAction) {
        this.removeAction = removeAction;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        // Any string is accepted. The operation is stored as given and not checked against known
        // names.
        this.operation = operation;
    }

    public String getLowerBound() {
        return lowerBound;
    }

    public void setLowerBound(String lowerBound) {
        this.lowerBound = lowerBound;
    }

    public String getUpperBound() {
        return upperBound;
    }

    public void setUpperBound(String upperBound) {
        this.upperBound = upperBound;
    }
}
