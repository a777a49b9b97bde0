package com.midadex.infront.cartridge.model;

/**
 * A sort option as shown with the results: its action applies the sort, and it is marked selected
 * when it is the current sort.
 */
public class SortOptionLabel extends NavigationAction {
    /**
     * Marks the option matching the current sort; false until set.
     */
    private boolean selected;

    public SortOptionLabel() {
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
