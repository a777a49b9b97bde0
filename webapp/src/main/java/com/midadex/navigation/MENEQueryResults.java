package com.midadex.navigation;

/**
 * Extends <code>ENEQueryResults</code>, making it mutable. Each of the
 * fields of the <code>MENEQueryResults</code> may be freely changed. Items
 * accessed from getters must be cast before use.
 */
public class MENEQueryResults extends ENEQueryResults {
    public MENEQueryResults() {}

    /**
     * Converts the provided <code>ENEQueryResults</code>
     * into a fully mutable <code>MENEQueryResults</code>.
     *
     * @param results The <code>ENEQueryResults</code> to convert to
     *                a mutable <code>MENEQueryResults</code>.
     * @return The converted <code>MENEQueryResults</code>
     */
    public static MENEQueryResults mutableCopy(ENEQueryResults results) {
        // test if results is null
        if (results == null) {
            return null;
        }
        // make mutable
        return new MENEQueryResults(results);
    }

    /**
     * Every component is handed over as the same reference, so the copy shares navigation, records
     * and search results with the source object.
     */
    private MENEQueryResults(ENEQueryResults results) {
        setNavigation( results.getNavigation() );
        setERecs( results.getERecs() );
        setAggrERec( results.getAggrERec() );
        setDimensionSearchResult( results.getDimensionSearch() );
        // A double, so it is copied by value unlike the object fields above.
        setTotalNetworkAndComputeTime( results.getTotalNetworkAndComputeTime() );
    }

    //******************  WRAPPERS TO MAKE ENEQueryResults MUTABLE
    /**
     * @param navigation The new <code>Navigation</code> object to use.
     */
    public void setNavigation(Navigation navigation) {
        super.setNavigation(navigation);
    }

    /**
     * @param eRecs The new record list to store
     */
    public void setERecs(ERecList eRecs) {
        // The public name setERecs forwards to the inherited setRecords.
        super.setRecords(eRecs);
    }

    /**
     * @param aggrERec The new <code>AggrERec</code> to store
     */
    public void setAggrERec(AggrERec aggrERec) {
        // The public name setAggrERec forwards to the inherited setAggrRecord.
        super.setAggrRecord(aggrERec);
    }

    /**
     * @param dsr The new <code>DimensionSearchResult</code> to store
     */
    public void setDimensionSearchResult(DimensionSearchResult dsr) {
        super.setDimensionSearchResult(dsr);
    }

    /**
     *
     * @param t The new time to store
     */
    public void setTotalNetworkAndComputeTime(double t) {
        super.setTotalNetworkAndComputeTime(t);
    }

}
