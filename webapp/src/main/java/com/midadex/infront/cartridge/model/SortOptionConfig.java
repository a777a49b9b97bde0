package com.midadex.infront.cartridge.model;

/**
 * A sort option offered by the results list: the label shown and the value of the sort parameter
 * (Ns) it selects. An empty or null value stands for the default sort.
 */
public class SortOptionConfig {
    private String label;
    /**
     * Becomes the sort parameter when this option is chosen; an empty or null value asks for no
     * explicit sort.
     */
    private String value;

    public SortOptionConfig() {
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
