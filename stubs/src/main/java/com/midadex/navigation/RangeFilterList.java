/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

import java.util.ArrayList;

/** Range filters of a query. */
public class RangeFilterList extends ArrayList<RangeFilter> {
}
