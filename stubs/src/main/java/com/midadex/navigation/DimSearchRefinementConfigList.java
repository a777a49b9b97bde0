/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

import java.util.ArrayList;

/** Per-dimension settings of a dimension value search, with the global one. */
public class DimSearchRefinementConfigList extends ArrayList<DimSearchRefinementConfig> {

    private GlobalDimSearchRefinementConfig globalConfig;

    public GlobalDimSearchRefinementConfig getGlobalDimSearchRefinementConfig() {
        return globalConfig;
    }

    public void setGlobalDimSearchRefinementConfig(GlobalDimSearchRefinementConfig globalConfig) {
        this.globalConfig = globalConfig;
    }
}
