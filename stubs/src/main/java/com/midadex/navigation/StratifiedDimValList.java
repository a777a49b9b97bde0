/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

import java.util.ArrayList;

/** Boosted and buried dimension values. */
public class StratifiedDimValList extends ArrayList<StratifiedDimVal> {
}
