/*
 * Describes a numeric range test on one property: an operation from the nested enum plus one or
 * two bounds. Single-bound filters are built with an explicit operation, while the two-bound
 * constructor always chooses BTWN and fills bound2. equals, hashCode and toString cover all four
 * fields, and clone narrows the inherited copy to this type.
 */
package com.midadex.infront.navigation.model;

import com.midadex.infront.navigation.util.EqualsUtil;

/**
 * Filters records based on whether their property values are within a range.
 */
public class RangeFilter extends Filter {

    private String propertyName;
    private double bound1;
    /**
     * Stays 0.0 unless the two-bound constructor or setBound2 sets it; equality still compares it,
     * so two LT filters with different bound2 values are not equal.
     */
    private double bound2;
    /**
     * Checked for null in setOperation; left null only by the no-argument constructor.
     */
    private Operation operation;

    /**
     * The RangeFilter operation specifies the type of range filter to apply.
     */
    public enum Operation {
        LT, GT, LTEQ, GTEQ, BTWN;

    }

    public RangeFilter() {
    }

    public RangeFilter(String propertyName, double bound1, Operation op) {
        setPropertyName(propertyName);
        setBound1(bound1);
        setOperation(op);
    }

    public RangeFilter(String propertyName, double bound1, double bound2) {
        // Chains through the single-bound constructor with BTWN so the null checks on name and
        // operation run first, then stores bound2; for example ("price", 10, 20) gives bound1 10,
        // bound2 20 and operation BTWN.
        this(propertyName, bound1, Operation.BTWN);
        setBound2(bound2);
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        verifyNotNull("propertyName", propertyName);
        this.propertyName = propertyName;
    }

    public double getBound1() {
        return bound1;
    }

    public void setBound1(double bound1) {
        this.bound1 = bound1;
    }

    public double getBound2() {
        return bound2;
    }

    public void setBound2(double bound2) {
        this.bound2 = bound2;
    }

    public Operation getOperation() {
        return operation;
    }

    public void setOperation(Operation op) {
        verifyNotNull("operation", op);
        this.operation = op;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof RangeFilter) {
            RangeFilter otherRangeFilter = (RangeFilter) other;
            return EqualsUtil.equals(propertyName, otherRangeFilter.propertyName)
                    && EqualsUtil.equals(Double.valueOf(bound1), Double.valueOf(otherRangeFilter.bound1))
                    && EqualsUtil.equals(Double.valueOf(bound2), Double.valueOf(otherRangeFilter.bound2))
                    && EqualsUtil.equals(operation, otherRangeFilter.operation);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int seed = 17;
        int multiplier = 37;
        int result = seed;
        result = multiplier * result + EqualsUtil.hashCode(propertyName);
        // Each bound is folded from 64 to 32 bits as bits ^ (bits >>> 32); the operation is hashed
        // last, matching the order in which equals compares fields.
        result = multiplier * result + (int) (Double.doubleToLongBits(bound1) ^ Double.doubleToLongBits(bound1) >>> 32);
        result = multiplier * result + (int) (Double.doubleToLongBits(bound2) ^ Double.doubleToLongBits(bound2) >>> 32);
        result = multiplier * result + EqualsUtil.hashCode(operation);
        return result;
    }

    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("RangeFilter").append(" [");
        builder.append("propertyName=").append(this.propertyName);
        builder.append(", bound1=").append(this.bound1);
        builder.append(", bound2=").append(this.bound2);
        builder.append(", op=").append(this.operation);
        builder.append("]");
        return builder.toString();
    }

    @Override
    public RangeFilter clone() {
        return (RangeFilter) super.clone();
    }

}
