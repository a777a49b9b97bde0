/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** Navigation references of a supplement (lists of dimension values). */
public class NavigationRefsList extends RawList {
}
