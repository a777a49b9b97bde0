package com.midadex.infront.navigation.request;

import com.midadex.infront.navigation.util.EqualsUtil;

import java.util.List;

/**
 * An extension of an {@link MdexQuery}. The DimensionSearchMdexQuery defines the search and navigation options to be
 * used with a dimension search query.
 */
public class DimensionSearchMdexQuery implements MdexQuery {
    /**
     * Fields keep Java defaults until set: booleans false, ints 0, references null. Nothing here
     * checks ranges, so a negative offset or limit is stored as given.
     */
    private boolean compoundSearchEnabled;
    private List<String> dimensionValues;
    private String terms;
    private String matchMode;
    private String relRankStrategy;
    private boolean relRankEnabled;
    private int maxDvalsPerDimension;
    private int offset;
    private boolean isShowCountsEnabled;
    private String locationDimQueryMode;
    private boolean ignoreInvalidDimValIds;

    /**
     * Gets a list of dimension value IDs.
     *
     * @return a list of dimension value IDs, or <code>null</code> if no dimension value IDs have been set.
     */
    public List<String> getDimensionValues() {
        return dimensionValues;
    }

    /**
     * Sets a list of dimension value IDs.
     *
     * @param dimensionValues the dimension value IDs.
     */
    public void setDimensionValues(final List<String> dimensionValues) {
        // The list is stored by reference, not copied, so later changes by the caller show up in
        // this query and in its equals and hashCode.
        this.dimensionValues = dimensionValues;
    }

    /**
     * Gets the match mode to use.
     *
     * @return The match mode to use.
     */
    public String getMatchMode() {
        return matchMode;
    }

    /**
     * Sets the match mode to use.
     *
     * @param mode The match mode to use.
     */

    public void setMatchMode(final String mode) {
        this.matchMode = mode;
    }

    /**
     * @return the relRankStrategy
     * @deprecated use {@link #getRelRankStrategy()} instead.
     */
    @Deprecated
    public String getRelRank() {
        // Delegates so the deprecated and current accessors always read the same field.
        return getRelRankStrategy();
    }

    /**
     * @param relRank the relevance ranking strategy ID to set.
     * @deprecated use {@link #setRelRankStrategy(String)} instead.
     */
    @Deprecated
    public void setRelRank(final String relRank) {
        // Delegates so the deprecated setter and setRelRankStrategy write the same field.
        setRelRankStrategy(relRank);
    }

    /**
     * Gets the relevance ranking strategy. The property corresponds to the value of
     * the /ECENavigation/search/@relrank attribute.
     *
     * @return the relevance ranking strategy ID.
     */
    public String getRelRankStrategy() {
        return this.relRankStrategy;
    }

    /**
     * Sets the relevance ranking strategy. The property corresponds to the value of /ECENavigation/search/@relrank
     * attribute.
     *
     * @param relRank the relevance ranking strategy ID.
     */

    public void setRelRankStrategy(final String relRank) {
        this.relRankStrategy = relRank;
    }

    /**
     * Gets the number of dimension ID matches to skip.
     *
     * @return the number of navigation values to skip.
     */
    public int getOffset() {
        return offset;
    }

    /**
     * Sets the number of dimension ID matches to skip.
     *
     * @param offset the number of navigation values to skip.
     */
    public void setOffset(final int offset) {
        // Stored as given with no check, so a negative value is kept.
        this.offset = offset;
    }

    /**
     * Gets whether dimension search compound queries are enabled.
     *
     * @return <code>false</code> if dimension search compound queries are disabled.
     * Default is <code>false</code>.
     */
    public boolean isCompoundSearchEnabled() {
        return compoundSearchEnabled;
    }

    /**
     * Sets whether the dimension search compound queries are enabled.
     *
     * @param compoundSearchEnabled <code>false</code> if dimension search compound queries are disabled.
     */

    public void setCompoundSearchEnabled(final boolean compoundSearchEnabled) {
        this.compoundSearchEnabled = compoundSearchEnabled;
    }

    /**
     * Gets maximum dimension values per dimension.
     *
     * @return the maximum dimension values per dimension to return on any refinement dimension.
     */
    public int getMaxDvalsPerDimension() {
        return maxDvalsPerDimension;
    }

    /**
     * Sets maximum dimension values per dimension.
     *
     * @param maxDvalsPerDimension the maximum dimension values per dimension to return on any refinement dimension.
     */
    public void setMaxDvalsPerDimension(final int maxDvalsPerDimension) {
        // Zero is the default and is stored as is. Any meaning it has is left to the code that
        // builds the request.
        this.maxDvalsPerDimension = maxDvalsPerDimension;
    }

    /**
     * The search terms to look for in all dimensions.
     *
     * @param terms The text to search for.
     */
    public void setTerms(final String terms) {
        this.terms = terms;
    }

    /**
     * Gets the search terms set.
     *
     * @return The search terms or <code>null</code> if none are set.
     */
    public String getTerms() {
        return terms;
    }

    /**
     * Gets a flag that indicates that dimension search folds show the number of dimension values with non-zero counts.
     *
     * @return <code>true</code> if show the number of dimension values with non-zero counts is enabled.
     * Default is <code>false</code>.
     */
    public boolean isShowCountsEnabled(){
        return isShowCountsEnabled;
    }

    /**
     * Sets a flag that indicates that dimension search folds show the number of dimension values with non-zero counts.
     * @param enabled <code>true</code> if show the number of dimension values with non-zero counts is enabled.
     * Default is <code>false</code>.
     */
    public void  setShowCountsEnabled(final boolean enabled){
        isShowCountsEnabled = enabled;
    }

    /**
     * Gets the DimensionSearch query mode applied to locations.
     *
     * @return The dimension search query mode.
     */
    public String getLocationDimQueryMode() {
        return locationDimQueryMode;
    }

    /**
     * Sets the DimensionSearch query mode applied to locations.
     *
     * @param locationDimQueryMode The dimension search query mode.
     */
    public void setLocationDimQueryMode(final String locationDimQueryMode) {
        this.locationDimQueryMode = locationDimQueryMode;
    }

    /**
     * Gets whether the ignore invalid dimension value IDs request option flag is enabled.
     *
     * @return <code>true</code> if the ignore invalid dimension value IDs request option flag is enabled.
     * The default is <code>false</code>.
     */
    public boolean ignoreInvalidDimValIds() {
        return ignoreInvalidDimValIds;
    }

    /**
     * Sets whether the ignore invalid dimension value IDs request option flag is enabled.
     *
     * @param ignoreInvalidDimValIds <code>true</code> if the ignore invalid dimension value IDs request option flag is enabled.
     * The default is <code>false</code>.
     */
    public void setIgnoreInvalidDimValIds(boolean ignoreInvalidDimValIds) {
        this.ignoreInvalidDimValIds = ignoreInvalidDimValIds;
    }


    /**
     * Returns <code>true</code> if this {@link DimensionSearchMdexQuery} object is equal to the object referred to by the
     * <code>obj</code> argument.
     *
     * @param obj Another object with which to compare.
     * @return <code>true</code> if both objects contain the same values, or <code>false</code> otherwise.
     */
    @Override
    public boolean equals(final Object obj) {
        // Compares exact runtime classes rather than using instanceof, so a subclass instance
        // never equals a plain instance and equals stays symmetric.
        if (obj == null || !obj.getClass().equals(getClass())) {
            return false;
        }
        // The catch turns any runtime exception from the comparisons, such as one thrown by a list
        // element's equals, into false.
        try {
            final DimensionSearchMdexQuery dimensionSearchMdexQuery = (DimensionSearchMdexQuery) obj;

            // The fields compared here are the same ones hashed in hashCode. A field added to one
            // method must be added to the other, or equal queries could hash differently.
            return EqualsUtil.equals(getDimensionValues(), dimensionSearchMdexQuery.getDimensionValues()) &&
                EqualsUtil.equals(getMatchMode(), dimensionSearchMdexQuery.getMatchMode()) &&
                EqualsUtil.equals(getRelRankStrategy(), dimensionSearchMdexQuery.getRelRankStrategy()) &&
                getOffset() == dimensionSearchMdexQuery.getOffset() &&
                isCompoundSearchEnabled() == dimensionSearchMdexQuery.isCompoundSearchEnabled() &&
                getMaxDvalsPerDimension() == dimensionSearchMdexQuery.getMaxDvalsPerDimension() &&
                isShowCountsEnabled() == dimensionSearchMdexQuery.isShowCountsEnabled() &&
                EqualsUtil.equals(getTerms(), dimensionSearchMdexQuery.getTerms()) &&
                EqualsUtil.equals(getLocationDimQueryMode(), dimensionSearchMdexQuery.getLocationDimQueryMode()) &&
                ignoreInvalidDimValIds() == dimensionSearchMdexQuery.ignoreInvalidDimValIds();
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * Returns a hash code for this DimensionSearchMdexQuery instance.
     *
     * @return A hash code.
     */
    @Override
    public int hashCode() {
        // Standard 17/37 hash combination. Overflow wraps silently, which is harmless for a hash.
        // Booleans add 1 or 0. For example, with everything else zero or null and only
        // compoundSearchEnabled true, that step adds 1 before the remaining multiplications.
        int result = 17;
        result = 37 * result + EqualsUtil.hashCode(getDimensionValues());
        result = 37 * result + EqualsUtil.hashCode(getMatchMode());
        result = 37 * result + EqualsUtil.hashCode(getRelRankStrategy());
        result = 37 * result + getOffset();
        result = 37 * result + (isCompoundSearchEnabled() ? 1 : 0);
        result = 37 * result + getMaxDvalsPerDimension();
        result = 37 * result + (isShowCountsEnabled() ? 1 : 0);
        result = 37 * result + EqualsUtil.hashCode(getTerms());
        result = 37 * result + EqualsUtil.hashCode(getLocationDimQueryMode());
        result = 37 * result + (ignoreInvalidDimValIds() ? 1 : 0);
        return result;
    }
}
