/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** A refinement boosted (stratum above 0) or buried (below 0) in its dimension's list. */
public class StratifiedDimVal {

    final int stratum;
    final long dimValId;

    public StratifiedDimVal(int stratum, long dimValId) {
        this.stratum = stratum;
        this.dimValId = dimValId;
    }
}
