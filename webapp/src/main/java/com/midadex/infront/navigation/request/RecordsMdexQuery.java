package com.midadex.infront.navigation.request;

import com.midadex.infront.navigation.model.SearchFilter;
import com.midadex.infront.navigation.model.SortOption;
import com.midadex.infront.navigation.model.SubRecordsPerAggregateRecord;
import com.midadex.infront.navigation.util.EqualsUtil;

import java.util.List;

/**
 * An extension of an {@link MdexQuery}. The RecordsMdexQuery defines the search and navigation options to be used with
 * a record query.
 */
public class RecordsMdexQuery implements MdexQuery {
    /**
     * offset is a long while recordsPerPage is an int. Both default to 0, and neither has a range
     * check.
     */
    private long offset;
    private int recordsPerPage;
    private SortOption sortOption;
    private String stratify;
    private String relRankStrategy;
    private SearchFilter relRankEffectiveSearch;
    private List<String> fieldNames;
    private SubRecordsPerAggregateRecord subRecordsPerAggregateRecord;

    /**
     * Written out explicitly, although false is already the Java default.
     */
    private boolean whyRankEnabled = false;
    private boolean whyMatchEnabled = false;

    /**
     * Determines if <nobr>MDEX Engine</nobr> relevance ranking explanations are enabled.
     *
     * @return <code>true</code> if Why Rank is enabled.
     */
    public boolean isWhyRankEnabled() {
        return whyRankEnabled;
    }

    /**
     * Specifies whether <nobr>MDEX Engine</nobr> relevance ranking explanations are enabled.
     *
     * @param whyRankEnabled Set <code>true</code> to enable Why Rank.
     */
    public void setWhyRankEnabled(final boolean whyRankEnabled) {
        this.whyRankEnabled = whyRankEnabled;
    }

    /**
     * Determines if <nobr>MDEX Engine</nobr> "Why Matched" explanations are enabled.
     *
     * @return <code>true</code> if Why Matched is enabled.
     */
    public boolean isWhyMatchEnabled() {
        return whyMatchEnabled;
    }

    /**
     * Specifies whether <nobr>MDEX Engine</nobr> "Why Matched" explanations are enabled.
     *
     * @param whyMatchEnabled Set <code>true</code> to enable Why Matched.
     */
    public void setWhyMatchEnabled(final boolean whyMatchEnabled) {
        this.whyMatchEnabled = whyMatchEnabled;
    }

    /**
     * The offset simply refers to the start record offset criteria. This allows you to specify at which point in the
     * result set you would like to receive records.
     *
     * @return the index of the first record in the result set.
     */
    public long getOffset() {
        return offset;
    }

    /**
     * The offset simply refers to the start record offset criteria. This allows you to specify at which point in the
     * result set you would like to receive records.
     *
     * @param offset the index of the first record in the result set.
     */
    public void setOffset(final long offset) {
        // The value is stored unchecked, so negative values are kept.
        this.offset = offset;
    }

    /**
     * The number of records to include in the page returned by the query.
     *
     * @return the number of records received per page of data returned.
     */
    public int getRecordsPerPage() {
        return recordsPerPage;
    }

    /**
     * The number of records to include in the page returned by the query.
     *
     * @param recordsPerPage the number of records received per page of data returned.
     */
    public void setRecordsPerPage(final int recordsPerPage) {
        this.recordsPerPage = recordsPerPage;
    }

    /**
     * Gets the sort properties.
     *
     * @return the sort options.
     */
    public SortOption getSortOption() {
        return sortOption;
    }

    /**
     * Sets the sort properties.
     *
     * @param sortOption the sort options to set.
     */
    public void setSortOption(final SortOption sortOption) {
        this.sortOption = sortOption;
    }

    /**
     * Gets the value for the /ECENavigation/search/@stratify attribute.
     *
     * @return the stratify parameter value.
     */
    public String getStratify() {
        return stratify;
    }

    /**
     * Sets the value for the /ECENavigation/search/@stratify attribute.
     *
     * @param stratify the stratify parameter value.
     */

    public void setStratify(final String stratify) {
        this.stratify = stratify;
    }

    /**
     * @return the relRankStrategy
     * @deprecated use {@link #getRelRankStrategy()} instead.
     */
    @Deprecated
    public String getRelRank() {
        return getRelRankStrategy();
    }

    /**
     * @param relRank the relevance ranking strategy ID to set.
     * @deprecated use {@link #setRelRankStrategy(String)} instead.
     */
    @Deprecated
    public void setRelRank(final String relRank) {
        setRelRankStrategy(relRank);
    }

    /**
     * Gets the relevance ranking strategy. The property corresponds to the value of
     * the /ECENavigation/search/@relrank attribute.
     *
     * @return the relevance ranking strategy ID.
     */
    public String getRelRankStrategy() {
        return relRankStrategy;
    }

    /**
     * Sets the relevance ranking strategy. The property corresponds to the value of /ECENavigation/search/@relrank
     * attribute.
     *
     * @param relRankStrategy the relevance ranking strategy ID.
     */
    public void setRelRankStrategy(final String relRankStrategy) {
        this.relRankStrategy = relRankStrategy;
    }

    /**
     * @return the relRankEffectiveSearch
     */
    public SearchFilter getRelRankEffectiveSearch() {
        return relRankEffectiveSearch;
    }

    /**
     * @param relRankEffectiveSearch the relRankEffectiveSearch to set
     */
    public void setRelRankEffectiveSearch(final SearchFilter relRankEffectiveSearch) {
        this.relRankEffectiveSearch = relRankEffectiveSearch;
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
        this.fieldNames = fieldNames;
    }

    /**
     * Gets the optional number of sub-records to fetch for each N-record.
     *
     * @return the optional number of sub-records to fetch for each N-record.
     */
    public SubRecordsPerAggregateRecord getSubRecordsPerAggregateRecord() {
        return subRecordsPerAggregateRecord;
    }

    /**
     * Sets the optional number of sub-records to fetch for each N-record.
     *
     * @param subRecordsPerAggregateRecord the number of sub-records to fetch for each N-record.
     */
    public void setSubRecordsPerAggregateRecord(final SubRecordsPerAggregateRecord subRecordsPerAggregateRecord) {
        // Stored by reference. equals compares this field by identity, not by value.
        this.subRecordsPerAggregateRecord = subRecordsPerAggregateRecord;
    }

    /**
     * Returns <code>true</code> if this {@link RecordsMdexQuery} object is equal to the object referred to by the
     * <code>obj</code> argument.
     *
     * @param obj Another object with which to compare.
     * @return <code>true</code> if both objects contain the same values, or <code>false</code> otherwise.
     */
    @Override
    public boolean equals(final Object obj) {
        // An exact class match keeps subclasses unequal and keeps equals symmetric.
        if (obj == null || !obj.getClass().equals(getClass())) {
            return false;
        }
        // Any runtime exception thrown by a field's equals is reported as not equal.
        try {
            final RecordsMdexQuery that = (RecordsMdexQuery) obj;

            // Offset and page size are each tested twice. This is redundant but does not change
            // the result.
            return getOffset() == that.getOffset() &&
                getRecordsPerPage() == that.getRecordsPerPage() &&
                getOffset() == that.getOffset() &&
                getRecordsPerPage() == that.getRecordsPerPage() &&
                isWhyMatchEnabled() == that.isWhyMatchEnabled() &&
                isWhyRankEnabled() == that.isWhyRankEnabled() &&
                EqualsUtil.equals(sortOption, that.sortOption) &&
                EqualsUtil.equals(stratify, that.stratify) &&
                EqualsUtil.equals(relRankStrategy, that.relRankStrategy) &&
                EqualsUtil.equals(relRankEffectiveSearch, that.relRankEffectiveSearch) &&
                EqualsUtil.equals(fieldNames, that.fieldNames) &&
                subRecordsPerAggregateRecord == that.subRecordsPerAggregateRecord;
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * Returns a hash code for this RecordsMdexQuery instance.
     *
     * @return A hash code.
     */
    @Override
    public int hashCode() {
        int result = 17;
        // Folds the 64-bit offset into 32 bits, the same way Long.hashCode does. For example, an
        // offset of 0x1_0000_0001 gives 1 ^ 1 = 0.
        result = 37 * result + (int) (offset ^ (offset >>> 32));
        result = 37 * result + recordsPerPage;
        result = 37 * result + EqualsUtil.hashCode(isWhyMatchEnabled());
        result = 37 * result + EqualsUtil.hashCode(isWhyRankEnabled());
        result = 37 * result + EqualsUtil.hashCode(sortOption);
        result = 37 * result + EqualsUtil.hashCode(stratify);
        result = 37 * result + EqualsUtil.hashCode(relRankStrategy);
        result = 37 * result + EqualsUtil.hashCode(relRankEffectiveSearch);
        result = 37 * result + EqualsUtil.hashCode(fieldNames);
        // Hashed through EqualsUtil, while equals compares this field by reference. Hashing can
        // treat two distinct instances alike, but equals never treats them as equal.
        result = 37 * result + EqualsUtil.hashCode(subRecordsPerAggregateRecord);
        return result;
    }
}
