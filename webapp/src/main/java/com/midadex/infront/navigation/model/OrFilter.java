/*
 * Marks a combination of operand filters joined by OR; operand handling comes from ComboFilter.
 */
package com.midadex.infront.navigation.model;

import java.util.List;

/**
 * Combines other filters using an OR operator.
 */
public class OrFilter extends ComboFilter {

    public OrFilter() {
    }

    public OrFilter(List<Filter> operands) {
        super(operands);
    }

    @Override
    public boolean equals(Object other) {
        // The instanceof test keeps filters of other types out before ComboFilter compares
        // operands.
        return this == other || other instanceof OrFilter && super.equals(other);
    }

    @Override
    public OrFilter clone() {
        return (OrFilter) super.clone();
    }

}
