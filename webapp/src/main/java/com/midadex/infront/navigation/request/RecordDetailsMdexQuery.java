package com.midadex.infront.navigation.request;

import com.midadex.infront.navigation.model.SortOption;
import com.midadex.infront.navigation.util.EqualsUtil;

import java.util.List;

/**
 * An extension of an {@link MdexQuery}. The RecordDetailsMdexQuery defines the search and navigation options to be
 * used with a single record query.
 */
public class RecordDetailsMdexQuery implements MdexQuery {
    /**
     * All three fields default to null, and null values compare equal under EqualsUtil.
     */
    private String recordSpec;
    private SortOption aggregateSortOption;
    private List<String> fieldNames;

    /**
     * Gets the record spec.
     *
     * @return the record spec.
     */
    public String getRecordSpec() {
        return recordSpec;
    }

    /**
     * Sets the record spec.
     *
     * @param recordSpec the record spec.
     */
    public void setRecordSpec(final String recordSpec) {
        this.recordSpec = recordSpec;
    }

    /**
     * Gets the sort option to use on the aggregate records.
     *
     * @return the sort option to use on the aggregate records.
     */
    public SortOption getAggregateSortOption() {
        return aggregateSortOption;
    }

    /**
     * Sets the sort option to use on the aggregate records.
     *
     * @param sortOption the sort option to use.
     */
    public void setAggregateSortOption(final SortOption sortOption) {
        this.aggregateSortOption = sortOption;
    }

    /**
     * Gets the list of requested field names.
     *
     * @return the list of requested field names.
     */
    public List<String> getFieldNames() {
        return fieldNames;
    }

    /**
     * Sets a list of field names to request with a query.
     *
     * @param fieldNames the field names to add.
     */
    public void setFieldNames(final List<String> fieldNames) {
        // The list is kept by reference, so later changes by the caller alter this query's
        // equality and hash.
        this.fieldNames = fieldNames;
    }

    /**
     * Returns <code>true</code> if this {@link RecordDetailsMdexQuery} object is equal to the object referred to by the
     * <code>obj</code> argument.
     *
     * @param obj Another object with which to compare.
     * @return <code>true</code> if both objects contain the same values, or <code>false</code> otherwise.
     */

    @Override
    public boolean equals(final Object obj) {
        // Checking identity first skips the field comparisons when an object is compared with
        // itself.
        if (this == obj) {
            return true;
        }

        // Requires the exact same class, so a subclass is never equal to its parent, which keeps
        // equals symmetric.
        if (obj == null || !obj.getClass().equals(getClass())) {
            return false;
        }

        final RecordDetailsMdexQuery that = (RecordDetailsMdexQuery) obj;

        // Uses the same three fields as hashCode. The two methods must change together.
        return EqualsUtil.equals(recordSpec, that.recordSpec) &&
            EqualsUtil.equals(aggregateSortOption, that.aggregateSortOption) &&
            EqualsUtil.equals(fieldNames, that.fieldNames);
    }

    /**
     * Returns a hash code for this RecordDetailsMdexQuery instance.
     *
     * @return A hash code.
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = 37 * result + EqualsUtil.hashCode(recordSpec);
        result = 37 * result + EqualsUtil.hashCode(aggregateSortOption);
        result = 37 * result + EqualsUtil.hashCode(fieldNames);
        return result;
    }
}
