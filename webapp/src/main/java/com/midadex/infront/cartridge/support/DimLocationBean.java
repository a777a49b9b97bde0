package com.midadex.infront.cartridge.support;

import java.util.List;

/**
 * A dimension location as content holds it: a dimension value with its ancestors, in a dimension
 * given by id and name. {@link DimLocationBeanUtil} turns it into an engine dimension location.
 */
public class DimLocationBean {
    /**
     * The selected value; a null here throws NullPointerException in createDimVal, which reads its
     * flags.
     */
    private DimValBean dimVal;
    /**
     * Null or empty leaves the engine location's ancestors at their default.
     */
    private List<DimValBean> ancestors;
    /**
     * Copied onto the value and every ancestor; a primitive, so it is 0 when never set.
     */
    private long dimensionId;
    private String dimensionName;
    /**
     * "Or" or "And" for a multi-select dimension; any other value for a single-select one.
     */
    private String multiSelect;

    public DimLocationBean() {
    }

    public DimValBean getDimVal() {
        return dimVal;
    }

    public void setDimVal(DimValBean dimVal) {
        this.dimVal = dimVal;
    }

    public List<DimValBean> getAncestors() {
        return ancestors;
    }

    public void setAncestors(List<DimValBean> ancestors) {
        this.ancestors = ancestors;
    }

    public long getDimensionId() {
        return dimensionId;
    }

    public void setDimensionId(long dimensionId) {
        this.dimensionId = dimensionId;
    }

    public String getDimensionName() {
        return dimensionName;
    }

    public void setDimensionName(String dimensionName) {
        this.dimensionName = dimensionName;
    }

    public String getMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(String multiSelect) {
        this.multiSelect = multiSelect;
    }
}
