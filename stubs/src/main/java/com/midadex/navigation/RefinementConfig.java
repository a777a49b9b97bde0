/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** Which dimension's refinements a query asks for, and how many and in what order. */
public class RefinementConfig {

    private final long dimensionId;
    private boolean exposed;
    private boolean dynamicRanking;
    private OptionalInt dynamicRefinementCount = new OptionalInt();
    private boolean staticOrder;

    public RefinementConfig(long dimensionId) {
        this.dimensionId = dimensionId;
    }

    public long getDimensionId() {
        return dimensionId;
    }

    public boolean isExposed() {
        return exposed;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }

    public boolean isDynamicRankingEnabled() {
        return dynamicRanking;
    }

    public void setDynamicRankingEnabled() {
        dynamicRanking = true;
    }

    public void setDynamicRankingDisabled() {
        dynamicRanking = false;
    }

    /** The most refinements to return when dynamic ranking is on. */
    public OptionalInt getDynamicRefinementCount() {
        return dynamicRefinementCount;
    }

    public void setDynamicRefinementCount(OptionalInt count) {
        this.dynamicRefinementCount = count;
    }

    /** True: values in name order; false: most records first. */
    public boolean isDynamicRankOrderStatic() {
        return staticOrder;
    }

    public void setDynamicRankOrderStatic() {
        staticOrder = true;
    }

    public void setDynamicRankOrderDynamic() {
        staticOrder = false;
    }

    public void setDynamicRankOrderDefault() {
        staticOrder = false;
    }
}
