package com.midadex.navigation;

/**
 * DimensionHelper provides access to hidden members on a Dimension object. This
 * is mainly used internally and may be broken in later versions of the API, so
 * do not use this class unless you are absolutely sure you know what you are
 * doing.
 */
public class DimensionHelper {
	/**
	 * Return whether this Dimension is flagged as multiselect
	 */
    public static boolean isMultiSelect(Dimension pDimension) {
        // Either flavour of multiselect counts, so this is true when the dimension is flagged as
        // multiselect_or, as multiselect_and, or both.
        return pDimension.isMultiSelectOr() || pDimension.isMultiSelectAnd();
    }

	/**
	 * Return whether this Dimension is flagged as multiselect_and
	 */
    public static boolean isMultiSelectAnd(Dimension pDimension) {
        return pDimension.isMultiSelectAnd();
    }

	/**
	 * Return whether this Dimension is flagged as multiselect_or
	 */
    public static boolean isMultiSelectOr(Dimension pDimension) {
        return pDimension.isMultiSelectOr();
    }
}
