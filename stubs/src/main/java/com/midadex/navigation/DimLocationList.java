/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** Dimension locations. */
public class DimLocationList extends RawList {
}
