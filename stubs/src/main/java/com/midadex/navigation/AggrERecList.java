/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** Aggregated records of a result. */
public class AggrERecList extends RawList {
}
