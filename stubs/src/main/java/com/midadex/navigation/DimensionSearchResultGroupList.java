/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

import java.util.ArrayList;

/** Groups of a dimension value search, one per dimension. */
public class DimensionSearchResultGroupList extends ArrayList<DimensionSearchResultGroup> {
}
