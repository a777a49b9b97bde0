/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

import java.util.ArrayList;

/** Record searches of a query. */
public class ERecSearchList extends ArrayList<ERecSearch> {
}
