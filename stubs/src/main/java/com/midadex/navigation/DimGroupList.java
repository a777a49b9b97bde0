/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** Dimension groups of a result. */
public class DimGroupList extends RawList {
}
