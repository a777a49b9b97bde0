/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

import java.util.ArrayList;

/** The dimensions whose refinements a query asks for. */
public class RefinementConfigList extends ArrayList<RefinementConfig> {
}
