package com.midadex.infront.navigation.model;

import com.midadex.infront.navigation.util.EqualsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a sorted order of the contents of a navigation state with a label
 * identifying the sort option. SortOptions are represented by a list of
 * properties and the direction to sort them.
 */
public class SortOption {

    private String label;
    /**
     * Never null: setSorts swaps null for an empty list, so getSorts and toString need no null
     * check.
     */
    private List<SortSpec> sorts = new ArrayList<SortSpec>();
    private boolean isDefault;

    /**
     * Creates a new SortOption.
     */
    public SortOption() {
    }

    /**
     * Parses the form produced by toString: specs joined by "||", each "key|flag", where flag "1"
     * means descending. "price|1||name|0" gives price descending, then name ascending.
     */
    public SortOption(String stringRepresentation) {
        if (stringRepresentation != null) {
            String[] sortSpecs = stringRepresentation.split("\\|\\|");
            for (String spec : sortSpecs) {
                // Empty pieces, such as from a leading "||" or an empty input, are skipped, so ""
                // yields no sorts.
                if (spec.length() > 0) {
                    String[] keyAndOrder = spec.split("\\|");
                    SortSpec sortSpec = new SortSpec();
                    sortSpec.setKey(keyAndOrder[0]);
                    // A missing flag or any value other than "1" means ascending; "price" alone
                    // sorts ascending.
                    sortSpec.setDescending((keyAndOrder.length >= 2) && "1".equals(keyAndOrder[1]));
                    getSorts().add(sortSpec);
                }
            }
        } else {
            throw new IllegalArgumentException("Input string representation cannot be null");
        }
    }

    /**
     * Gets the label assigned to this SortOption.
     * 
     * @return the label assigned to this SortOption.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the label assigned to this SortOption.
     * 
     * @param label the label assigned to this SortOption.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Gets the list of sorts for this SortOption.
     * 
     * @return the list of sorts for this SortOption.
     */
    public List<SortSpec> getSorts() {
        // Returns the live list; changes by the caller change this option.
        return sorts;
    }

    /**
     * Sets the list of sorts for this SortOption.
     * 
     * @param sorts the list of sorts for this SortOption.
     */
    public void setSorts(List<SortSpec> sorts) {
        if (sorts == null) {
            sorts = new ArrayList<SortSpec>();
        }
        // Stores the caller's list without copying, so later changes to it show here.
        this.sorts = sorts;
    }

    /**
     * Determines whether this is the default sort option.
     * 
     * @return true if this is the default sort option, false otherwise.
     */
    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Sets whether this is the default sort option.
     * 
     * @param isDefault true if this is the default sort option, false
     *        otherwise.
     */
    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public boolean equals(Object that) {
        if (that instanceof SortOption) {
            // Any exception from comparing the labels or sort lists is taken as inequality.
            try {
                return isDefault == ((SortOption) that).isDefault
                        && EqualsUtil.equals(this.label, ((SortOption) that).label)
                        && EqualsUtil.equals(this.sorts, ((SortOption) that).sorts);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int seed = 17;
        int multiplier = 37;
        int result = seed;
        result = multiplier * result + (this.isDefault ? 1 : 0);
        result = multiplier * result + EqualsUtil.hashCode(this.label);
        result = multiplier * result + EqualsUtil.hashCode(this.sorts);
        return result;
    }

    @Override
    public String toString() {
        String tostring = null;
        for (SortSpec sortSpec : getSorts()) {
            if (tostring == null) {
                tostring = "";
            } else {
                tostring += "||";
            }
            tostring += sortSpec.getSortOptionValue();
        }

        // No sorts give an empty string, which the parsing constructor maps back to no sorts.
        return (tostring == null) ? "" : tostring;
    }

}
