/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

import java.util.ArrayList;

/** Dimension value ids; [0] means no selection. */
public class DimValIdList extends ArrayList<Long> {

    public void addDimValueId(long id) {
        add(id);
    }
}
