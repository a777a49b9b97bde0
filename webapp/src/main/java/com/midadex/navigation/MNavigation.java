package com.midadex.navigation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Extends <code>Navigation</code>, making it mutable.
 * Items accessed from getters must be cast before use.
 */
public class MNavigation extends Navigation {
    // Storage for all properties needing to be overriden

    private ERecSortKeyList sortKeys;
    private ERecSortKeyList activeSortKeys;
    private ERecRollupKeyList rollupKeys;
    private ERecSearchKeyList eRecSearchKeys;
    private ERecCompoundSearchKeyList eRecCompoundSearchKeys;
    private RangeFilterList rangeFilters;
    private DimGroupList integratedDimGroups;
    private DimensionList integratedDimensions;
    private DimGroupList refinementDimGroups;
    private DimensionList refinementDimensions;
    private DimGroupList descriptorDimGroups;
    private DimensionList descriptorDimensions;
    private DimGroupList completeDimGroups;
    private DimensionList completeDimensions;
    private Map eSearchReports;
    private Map eSearchReportsComplete;
    private Iterator bulkERecIter;
    private Iterator bulkAggrERecIter;
    private Map keyProperties;

    public MNavigation() {
        // These three go through the superclass setters, while the remaining collections are held
        // in the fields of this class.
        setERecs( new ERecList() );
        setAggrERecs( new AggrERecList() );
        setSupplements( new SupplementList() );

        this.sortKeys = new ERecSortKeyList();
        // Unlike the other lists, active sort keys start as null.
        this.activeSortKeys = null;
        this.rollupKeys = new ERecRollupKeyList();
        this.eRecSearchKeys = new ERecSearchKeyList();
        this.eRecCompoundSearchKeys = new ERecCompoundSearchKeyList();
        this.rangeFilters = new RangeFilterList();
        this.integratedDimGroups = new DimGroupList();
        this.integratedDimensions = new DimensionList();
        this.refinementDimGroups = new DimGroupList();
        this.refinementDimensions = new DimensionList();
        this.descriptorDimGroups = new DimGroupList();
        this.descriptorDimensions = new DimensionList();
        this.completeDimGroups = new DimGroupList();
        this.completeDimensions = new DimensionList();
        this.eSearchReports = new HashMap();
        this.eSearchReportsComplete = new HashMap();
        // The bulk iterators and key properties also start as null rather than empty.
        this.bulkERecIter = null;
        this.bulkAggrERecIter = null;
        this.keyProperties = null;
    }

    // leaves all fields unset
    MNavigation(boolean empty) {
    }

    /**
     * Converts the provided <code>Navigation</code>
     * into a fully mutable <code>MNavigation</code>.
     *
     * @param navigation The <code>Navigation</code> to convert to
     *                   a <code>MNavigation</code>
     * @return The converted <code>MNavigation</code>
     */
    public static MNavigation mutableCopy(Navigation navigation) {
        // test if navigation is null
        if (navigation == null) {
            return null;
        }
        // make mutable
        return new MNavigation(navigation);
    }

    /**
     * All values are copied as references; lists, maps and iterators are shared with the source
     * navigation, not cloned.
     */
    private MNavigation(Navigation navigation) {
        setERecs( navigation.getERecs() );
        setERecsOffset( navigation.getERecsOffset() );
        setTotalNumERecs( navigation.getTotalNumERecs() );
        setAggrERecs( navigation.getAggrERecs() );
        setAggrERecOffset( navigation.getAggrERecsOffset() );
        setTotalNumAggrERecs( navigation.getTotalNumAggrERecs() );
        setSupplements( navigation.getSupplements() );
        this.sortKeys = navigation.getSortKeys();
        this.activeSortKeys = navigation.getActiveSortKeys();
        this.rollupKeys = navigation.getRollupKeys();
        this.eRecSearchKeys = navigation.getERecSearchKeys();
        this.eRecCompoundSearchKeys = navigation.getERecCompoundSearchKeys();
        this.rangeFilters = navigation.getRangeFilters();
        this.integratedDimGroups = navigation.getIntegratedDimGroups();
        this.integratedDimensions = navigation.getIntegratedDimensions();
        this.refinementDimGroups = navigation.getRefinementDimGroups();
        this.refinementDimensions = navigation.getRefinementDimensions();
        this.descriptorDimGroups = navigation.getDescriptorDimGroups();
        this.descriptorDimensions = navigation.getDescriptorDimensions();
        this.completeDimGroups = navigation.getCompleteDimGroups();
        this.completeDimensions = navigation.getCompleteDimensions();
        this.eSearchReports = navigation.getESearchReports();
        this.eSearchReportsComplete = navigation.getESearchReportsComplete();
        // A shared iterator keeps one position, so advancing it through either object advances it
        // for both.
        this.bulkERecIter = navigation.getBulkERecIter();
        this.bulkAggrERecIter = navigation.getBulkAggrERecIter();
        this.keyProperties = navigation.getKeyProperties();
    }

    //************  WRAPPERS FOR METHODS THAT MUST BE MADE PUBLIC ***********
    /**
     * Sets the list of aggregate records.
     * @param aggrERecs A list of individual <code>AggrERec</code> contained
     * in this <code>Navigation</code>.
     */
    public void setAggrERecs(AggrERecList aggrERecs) {
        // Stored through the inherited aggregate bin setter.
        super.setAggrBins( aggrERecs );
    }

    /**
     * Sets the positional offset of the first <code>AggrERec</code> in this
     * <code>Navigation</code> relative to the total number of
     * <code>AggrERec</code>s.
     *
     * @param offset An index used to report the total number of aggregate
     * records
     */
    public void setAggrERecOffset(long offset) {
        // The public name differs from the inherited setTotalAggrERecsOffset it calls.
        super.setTotalAggrERecsOffset( offset );
    }

    /**
     * Sets the list of individual records.
     *
     * @param eRecs A list of individual <code>ERec</code> contained in this
     * <code>Navigation</code>.
     */
    public void setERecs(ERecList eRecs) {
        // Stored through the inherited setRecords.
        super.setRecords( eRecs );
    }

    /**
     * Sets the offset of this <code>Navigation</code>.
     *
     * @param offset An index used to report the total number of individual
     * records
     */
    public void setERecsOffset(long offset) {
        // Forwards to the inherited total records offset setter.
        super.setTotalERecsOffset( offset );
    }

    /**
     * Sets the total number of aggregate records.
     *
     * @param num The total number of aggregate records matching the query.
     */
    public void setTotalNumAggrERecs(long num) {
        // The count is stored as the number of aggregate bins in the superclass.
        super.setNumAggrBins( num );
    }

    /**
     * Sets the total number of individual records.
     *
     * @param num The total number of individual records matching the query.
     */
    public void setTotalNumERecs(long num) {
        // The count is stored as the number of bins in the superclass.
        super.setNumBins( num );
    }

    /**
     * Sets the <code>SupplementList</code>.
     *
     * @param supplements The individual <code>Supplement</code>s that make
     * up this supplement list.
     */
    public void setSupplements(SupplementList supplements) {
        super.setSupplements( supplements );
    }

    //*************  WRAPPERS FOR METHODS THAT MUST BE OVERRIDEN *************
    public ERecSortKeyList getSortKeys() {
        // Returns this class's field rather than the inherited state, so values set here are what
        // callers see.
        return sortKeys;
    }

    /**
     * @param sortKeys Sets the <code>ERecSortKey</code>s used by this
     * navigation object.
     */
    public void setSortKeys(ERecSortKeyList sortKeys) {
        // Accepts null without replacing it with an empty list.
        this.sortKeys = sortKeys;
    }

    public ERecSortKeyList getActiveSortKeys() {
        return activeSortKeys;
    }

    /**
     * @param activeSortKeys Sets the <code>ERecSortKey</code>s active for one
     * of more of the
     * <code>ERecs</code> returned from the ENE Server.
     */
    public void setActiveSortKeys(ERecSortKeyList activeSortKeys) {
        // May be null, which is also the value the public constructor gives it.
        this.activeSortKeys = activeSortKeys;
    }

    public ERecRollupKeyList getRollupKeys() {
        return rollupKeys;
    }

    /**
     * @param rollupKeys Sets the <code>ERecRollupKey</code>s used by this
     * <code>Navigation</code>.
     */
    public void setRollupKeys(ERecRollupKeyList rollupKeys) {
        this.rollupKeys = rollupKeys;
    }

    public ERecSearchKeyList getERecSearchKeys() {
        return eRecSearchKeys;
    }

    /**
     * @param eRecSearchKeys Sets the <code>ERecSearchKey</code>s used by this
     * <code>Navigation</code>.
     */
    public void setERecSearchKeys(ERecSearchKeyList eRecSearchKeys) {
        this.eRecSearchKeys = eRecSearchKeys;
    }

    public ERecCompoundSearchKeyList getERecCompoundSearchKeys() {
        return eRecCompoundSearchKeys;
    }

    /**
     * Sets the <code>ERecSearchKey</code>s used by one or more of the
     * <code>ERec</code>s returned from the ENE Server.
     *
     * @param eRecCompoundSearchKeys The <code>ERecSearchKey</code>s for the
     * <code>ERec</code>s returned from the ENE Server.
     */
    public void setERecCompoundSearchKeys(ERecCompoundSearchKeyList eRecCompoundSearchKeys) {
        this.eRecCompoundSearchKeys= eRecCompoundSearchKeys;
    }

    /**
     * Returns the list of active <code>RangeFilter</code>s assocated with this
     * <code>Navigation</code>.
     *
     * @return The current <code>RangeFilterList</code>.
     */
    public RangeFilterList getRangeFilters() {
        return rangeFilters;
    }

    /**
     * Set the value of the range filters for this navigation
     */
    public void setRangeFilters(RangeFilterList rangeFilters) {
        // Stored as given; null is not replaced with an empty list.
        this.rangeFilters = rangeFilters;
    }
    public DimGroupList getIntegratedDimGroups() {
        return integratedDimGroups;
    }

    /**
     * Sets the value of the integrated dimension groups of morphing
     * controls active for this navigation object.
     *
     * @param integratedDimGroups The morphing controls that are active for
     * this navigation object. These are organized by <code>DimGroup</code>
     */
    public void setIntegratedDimGroups(DimGroupList integratedDimGroups) {
        this.integratedDimGroups = integratedDimGroups;
    }

    public DimensionList getIntegratedDimensions() {
        return integratedDimensions;
    }

    /*
     * Set the integrated dimensions for this navigation
     */
    public void setIntegratedDimensions(DimensionList integratedDimensions) {
        this.integratedDimensions = integratedDimensions;
    }

    public DimGroupList getRefinementDimGroups() {
        return refinementDimGroups;
    }

    /*
     * Set the refinement dimension groups on this navigation
     */
    public void setRefinementDimGroups(DimGroupList refinementDimGroups) {
        this.refinementDimGroups = refinementDimGroups;
    }

    public DimensionList getRefinementDimensions() {
        return refinementDimensions;
    }

    /*
     * Set the refinement dimensions on this navigation
     */
    public void setRefinementDimensions(DimensionList refinementDimensions) {
        this.refinementDimensions = refinementDimensions;
    }

    public DimGroupList getDescriptorDimGroups() {
        return descriptorDimGroups;
    }

    /*
     * Set the descriptor dimension groups on this navigation
     */
    public void setDescriptorDimGroups(DimGroupList descriptorDimGroups) {
        this.descriptorDimGroups = descriptorDimGroups;
    }

    /*
    * Get the descriptor dimensions
    */
    public DimensionList getDescriptorDimensions() {
        return descriptorDimensions;
    }

    /*
     * Set the descriptor dimensions on this navigation
     */
    public void setDescriptorDimensions(DimensionList descriptorDimensions) {
        this.descriptorDimensions = descriptorDimensions;
    }

    /*
    * Get the complete dimension groups
    */
    public DimGroupList getCompleteDimGroups() {
        return completeDimGroups;
    }

    /*
     * Set the complete dimension groups on this navigation
     */
    public void setCompleteDimGroups(DimGroupList completeDimGroups) {
        this.completeDimGroups = completeDimGroups;
    }

    /*
    * Get the complete dimensions
    */
    public DimensionList getCompleteDimensions() {
        return completeDimensions;
    }

    /*
     * Set the complete dimensions on this navigation
     */
    public void setCompleteDimensions(DimensionList completeDimensions) {
        this.completeDimensions = completeDimensions;
    }

    /**
     * The map is returned as is, so callers can change it in place.
     */
    public Map getESearchReports() {
        return eSearchReports;
    }

    /*
     * Set a map of record search reports on this navigation
     */
    public void setESearchReports(Map eSearchReports) {
        this.eSearchReports = eSearchReports;
    }

    public Map getESearchReportsComplete() {
        return eSearchReportsComplete;
    }

    /*
     * Set a map of complete navigation search reports on this navigation
     */
    public void setESearchReportsComplete(Map eSearchReportsComplete) {
        this.eSearchReportsComplete = eSearchReportsComplete;
    }

    public Iterator getBulkERecIter() {
        return bulkERecIter;
    }

    /*
     * Set an iterator on the bulk ERecs
     */
    public void setBulkERecIter(Iterator bulkERecIter) {
        this.bulkERecIter = bulkERecIter;
    }

    public Iterator getBulkAggrERecIter() {
        return bulkAggrERecIter;
    }

    /*
     * Set the iterator on the bulk AggrERecs.
     */
    public void setBulkAggrERecIter(Iterator bulkAggrERecIter) {
        this.bulkAggrERecIter = bulkAggrERecIter;
    }

    public Map getKeyProperties() {
        // Null unless set, including after the public constructor.
        return keyProperties;
    }

    /*
     * Set a map of key properties
     */
    public void setKeyProperties(Map keyProperties) {
        this.keyProperties = keyProperties;
    }

}
