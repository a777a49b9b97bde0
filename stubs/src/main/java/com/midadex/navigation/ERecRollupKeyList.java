/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

import java.util.ArrayList;

/** Names of the properties records can be rolled up by. */
public class ERecRollupKeyList extends ArrayList<String> {
}
