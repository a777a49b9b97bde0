/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** A dimension value whose records are boosted (stratum above 0) or buried (below 0). */
public class StratifiedDimVal {

    public StratifiedDimVal(int stratum, long dimValId) {
    }
}
