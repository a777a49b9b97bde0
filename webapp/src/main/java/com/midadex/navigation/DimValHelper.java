package com.midadex.navigation;

/**
 * Helper methods for getting information of {@link DimVal} instances without violation the notion
 * that some {@link DimVal} properties are hidden from clients.
 *
 */
public class DimValHelper {

    /**
     * This is a helper method that returns <code>true</code> when this
     * dimension is multi-select, either <code>OR</code> or
     * <code>AND</code>.  Returns <code>false</code> if it is not
     * multi-select.
     *
     * @return <code>true</code> if this dimension is multi-select,
     * <code>false</code> if it is not
     */
    public static boolean isMultiSelect(final DimVal pDimVal) {
        // Either flag counts, so a value marked both OR and AND is still reported as multi-select;
        // this helper does not check that the two are exclusive.
        return pDimVal.isMultiSelectOr() || pDimVal.isMultiSelectAnd();
    }

    /**
     * This is a helper method that returns <code>true</code> when the
     * {@link DimVal} is multi-select <code>AND</code>, <code>false</code> otherwise.
     *
     * @return <code>true</code> if this dimension is multi-select <code>AND</code>,
     * <code>false</code> otherwise
     */
    public static boolean isMultiSelectAnd(final DimVal pDimVal) {
        // Pure delegation, kept so callers in other packages can read a flag the DimVal does not
        // expose to them directly.
        return pDimVal.isMultiSelectAnd();
    }

    /**
     * This is a helper method that returns <code>true</code> when the
     * {@link DimVal} is multi-select <code>OR</code>, <code>false</code> otherwise.
     *
     * @return <code>true</code> if this dimension is multi-select <code>OR</code>,
     * <code>false</code> otherwise
     */
    public static boolean isMultiSelectOr(final DimVal pDimVal) {
        return pDimVal.isMultiSelectOr();
    }

    /**
     * This is a helper method that returns <code>true</code> if this <code>DimVal</code>
     * is the root of its dimension, that is, if its id equals its dimension id.
     *
     * @return <code>true</code> if this is the root <code>DimVal</code>
     */
    public static boolean isRoot(final DimVal pDimVal) {
        // The id comparison is the whole rule for "root": a value whose id equals its dimension id
        // is the top of that dimension.
        return pDimVal.getDimensionId() == pDimVal.getId();
    }
}
