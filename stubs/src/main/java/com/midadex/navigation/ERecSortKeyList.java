/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

import java.util.ArrayList;

/** Sort keys of a query, first key first. */
public class ERecSortKeyList extends ArrayList<ERecSortKey> {
}
