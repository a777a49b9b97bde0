package com.midadex.infront.cartridge.model;

/**
 * The available sort options for a property value.
 * 
 */
public class Sort {
    /**
     * Either sort action may remain null when that direction is not offered.
     */
    private String fieldName;
    /**
     * Despite the field names, these hold labels of type SortOptionLabel, not Action objects.
     */
    private SortOptionLabel ascendingAction;
    private SortOptionLabel descendingAction;

    /**
     * Get the field name for this sort.
     * @return the field name 
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * Set the sort field name.
     * @param fieldName the sort field name 
     */
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * Get the ascending sort action.
     * @return the ascending sort action
     */
    public SortOptionLabel getAscendingAction() {
        return ascendingAction;
    }

    /**
     * Set the ascending sort action.
     * @param ascendingAction the ascending sort action
     */
    public void setAscendingAction(SortOptionLabel ascendingAction) {
        this.ascendingAction = ascendingAction;
    }

    /**
     * Get the descending sort action.
     * @return descending sort action
     */
    public SortOptionLabel getDescendingAction() {
        return descendingAction;
    }

    /**
     * Set the descending sort action.
     * @param descendingAction the descending sort action
     */
    public void setDescendingAction(SortOptionLabel descendingAction) {
        this.descendingAction = descendingAction;
    }
}
