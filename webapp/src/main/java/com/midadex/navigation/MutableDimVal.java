package com.midadex.navigation;

/**
 * A <code>MutableDimVal</code> is a PLAN interface object
 * representing a {@link DimVal} value in a {@link Dimension}.
 */
public class MutableDimVal extends MDimVal {
    /**
     * Starts as an empty map, so a default-constructed value returns a non-null properties map.
     */
    private PropertyMap mProperties = new PropertyMap();

    /**
     * Create an empty <code>MutableDimVal</code>
     */
    public MutableDimVal() {
    }

    /**
     * Create an initialized <code>MutableDimVal</code>
     *
     * @param pDimVal The <code>DimVal</code> instance to base this <code>MutableDimVal</code> upon
     */
    public MutableDimVal(DimVal pDimVal) {
        // pDimVal must not be null. The name, ids and flags are copied, but the property map is
        // shared, not copied.
        this.setDimValName(pDimVal.getName());
        this.setDimValId(pDimVal.getId());
        this.setDimensionName(pDimVal.getDimensionName());
        this.setDimensionId(pDimVal.getDimensionId());
        this.setDimValFlags(pDimVal.getFlags());
        this.setProperties(pDimVal.getProperties());
    }

    /**
     * Set the name of this dimension value to the given string value.
     *
     * @param pName the name of the dimension value
     */
    public void setDimValName(String pName) {
        setName(pName);
    }

    /**
     * Set the id of this dimension value to the given long value.
     *
     * @param pId the long representation of the dimension value id.
     */
    public void setDimValId(long pId) {
        setId(pId);
    }

    /**
     * Set the flags of this dimension value.
     *
     * @param pFlags the long representation of the flags
     */
    public void setDimValFlags(long pFlags) {
        setFlags(pFlags);
    }

    /**
     * Set the property map of this dimension value.
     *
     * @param pProperties the <code>PropertyMap</code> to set
     */
    public void setProperties(PropertyMap pProperties) {
        // Stores the given reference; null is accepted, and getProperties will then return null.
        this.mProperties = pProperties;
    }

    /**
     * Return properties of this dimension value.
     *
     * @return properties of this dimension value
     */
    @Override
    public PropertyMap getProperties() {
        return mProperties;
    }

}
