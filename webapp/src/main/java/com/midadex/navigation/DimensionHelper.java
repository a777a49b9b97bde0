package com.midadex.navigation;

/**
 * Helper methods for getting information of {@link Dimension} instances without violation the notion
 * that some {@link Dimension} properties are hidden from clients.
 *
 */
public class DimensionHelper {

    /**
     * This is a helper method that returns <code>true</code> when this
     * dimension is multi-select, either <code>OR</code> or
     * <code>AND</code>.  Returns <code>false</code> if it is not
     * multi-select.
     *
     * @return <code>true</code> if this dimension is multi-select,
     * <code>false</code> if it is not
     */
    public static boolean isMultiSelect(final Dimension pDimension) {
        // Both checks go through the dimension's root value, so a dimension with no root reports
        // false for each and hence false here.
        return isMultiSelectAnd(pDimension) || isMultiSelectOr(pDimension);
    }

    /**
     * This is a helper method that returns <code>true</code> when this
     * dimension is multi-select <code>AND</code>, <code>false</code> otherwise.
     *
     * @return <code>true</code> if this dimension is multi-select <code>AND</code>,
     * <code>false</code> otherwise
     */
    public static boolean isMultiSelectAnd(final Dimension pDimension) {
        // The multi-select flags are read only from the root value; flags on descriptors or
        // refinements are ignored.
        final DimVal dimVal = pDimension.getRoot();
        // A null root is treated as "not multi-select" rather than raising an exception.
        if ((dimVal != null) && dimVal.isMultiSelectAnd()) {
            return true;
        }
        return false;
    }

    /**
     * This is a helper method that returns <code>true</code> when this
     * dimension is multi-select <code>OR</code>, <code>false</code> otherwise.
     *
     * @return <code>true</code> if this dimension is multi-select <code>OR</code>,
     * <code>false</code> otherwise
     */
    public static boolean isMultiSelectOr(final Dimension pDimension) {
        // Same rule as the AND check: only the root's OR flag decides, and a missing root yields
        // false.
        final DimVal dimVal = pDimension.getRoot();
        if ((dimVal != null) && dimVal.isMultiSelectOr()) {
            return true;
        }
        return false;
    }
}
