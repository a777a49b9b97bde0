/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** Records of a result. */
public class ERecList extends RawCollection<ERec> {
}
