/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

import java.util.ArrayList;

/** Names of the keys records can be searched by. */
public class ERecSearchKeyList extends ArrayList<String> {
}
