package com.midadex.navigation;

/**
 * This version of DimVal is for objects that are created and owned by agents in
 * the navigation engine.
 * 
 */
public class MDimVal extends DimVal {
    /**
     * These are single-bit masks, so several flags can be combined with OR into one value.
     */
    public static final int DIM_VAL_FLAGS_LEAF = 0x0001;

    public static final int DIM_VAL_FLAGS_VIRTUAL = 0x0002;

    public static final int DIM_VAL_FLAGS_NAVIGABLE = 0x0004;

    public static final int DIM_VAL_FLAGS_MULTI_AND = 0x0008;

    public static final int DIM_VAL_FLAGS_MULTI_OR = 0x0010;

    public static final int DIM_VAL_FLAGS_DEAD_END = 0x0020;

    public static final int DIM_VAL_FLAGS_COLLAPSIBLE = 0x0040;

    public static final int DIM_VAL_FLAGS_CONTRACTED = 0x0080;

    private PropertyMap mProperties;

    /**
     * Create a mutable copy of the given DimVal. If the given DimVal is null,
     * this method returns null.
     */
    public static MDimVal mutableCopy(DimVal pDimVal)
    {
        if (pDimVal == null)
        {
            return null;
        }
        else
        {
            return new MDimVal(pDimVal);
        }
    }

    /**
     * Name, ids and flags are copied; properties are deep-copied. No other state from the source
     * is carried over.
     */
    private MDimVal(DimVal pDimVal)
    {
        super();

        setName(pDimVal.getName());
        setId(pDimVal.getId());
        setDimensionName(pDimVal.getDimensionName());
        setDimensionId(pDimVal.getDimensionId());
        setFlags(pDimVal.getFlags());
        // The copied properties go into mProperties, which getProperties below reads instead of
        // the superclass's properties.
        setProperties(MPropertyMap.mutableCopy(pDimVal.getProperties()));
    }

    public MDimVal()
    {
        super();

        mProperties = new MPropertyMap();
    }

    /**
     * Sets the name of this dimension value.
     * 
     * @param pName The name of the dimension value.
     */
    public void setName(String pName) {
        super.setName(pName);
    }

    /**
     * Sets the ID of this dimension value.
     * 
     * @param pId The ID of the dimension value.
     */
    public void setId(long pId) {
        super.setId(pId);
    }

    /**
     * Set the name of the dimension to which this dimension value belongs.
     * 
     * @param pDimensionName the dimension name.
     */
    public void setDimensionName(String pDimensionName)
    {
        setModelName(pDimensionName);
    }

    /**
     * Set the id of the dimension to which this dimension value belongs.
     * 
     * @param pDimensionId the dimension ID.
     */
    public void setDimensionId(long pDimensionId)
    {
        setModelId(pDimensionId);
    }

    /**
     * Set the flags of the dimension value.
     * 
     * @param pFlags the flag to set.
     * @return true if successfully set, false otherwise.
     */
    public boolean setFlags(long pFlags) {
        return super.setFlags(pFlags);
    }

    /**
     * Set the properties of this dimension value. The dimension name and id of
     * the dimension to which this dimension value belongs do not get
     * automatically set as properties when this method is called.
     * 
     * @param pProperties the properties to set.
     */
    public void setProperties(PropertyMap pProperties)
    {
        // Null is stored as given, so getProperties may return null after this call.
        mProperties = pProperties;
    }

    /**
     * Returns the properties that have been set on this dimension value. 
     */
    public PropertyMap getProperties() {
        return mProperties;
    }
}
