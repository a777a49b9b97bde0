/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** How records are ranked for relevance to a search. */
public class ERecRank {

    public ERecRank(String key, String terms, String strategy) {
    }

    public ERecRank(String key, String terms, String strategy, String matchMode) {
    }
}
