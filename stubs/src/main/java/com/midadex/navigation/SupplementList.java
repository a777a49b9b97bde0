/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** Merchandising supplements of a result. */
public class SupplementList extends RawList {
}
