package com.midadex.navigation;

/**
 * This version of AggrERec is for objects created and owned by agents in the
 * navigation engine.
 * 
 */
public class MAggrERec extends AggrERec {
    public MAggrERec()
    {
        super();
        rep = null;
        attributes = new MPropertyMap();
        numBins = 0;
        bins = new MERecList();
    }

    /**
     * Return a mutable copy of the given AggrERec.  If the given AggrERec is null,
     * this method returns null.
     */
    public static MAggrERec mutableCopy(AggrERec pAggrERec)
    {
        if (pAggrERec == null)
            return null;
        else
            return new MAggrERec(pAggrERec);
    }

    private MAggrERec(AggrERec pAggrERec)
    {
        this.rep = MERec.mutableCopy(pAggrERec.getRepresentative());
        this.attributes = MPropertyMap.mutableCopy(pAggrERec.getProperties());
        // Copies the total count as reported, so it can be larger than the number of records
        // actually copied into bins.
        this.numBins = pAggrERec.getTotalNumERecs();
        this.bins = MERecList.mutableCopy(pAggrERec.getERecs());

        // The spec string is shared as it stands rather than copied, unlike the representative,
        // properties and records above.
        this.specification = pAggrERec.getSpec();
    }

    public void setSpec(String pSpec)
    {
        specification = pSpec;
    }

    public void setProperties(PropertyMap pProperties)
    {
        // A null map is replaced with an empty MPropertyMap, so properties are never left null by
        // this setter.
        if (pProperties == null)
            attributes = new MPropertyMap();
        else
            attributes = pProperties;
    }

    public void setRepresentative(ERec pERec)
    {
        rep = pERec;
    }

    public void setERecs(ERecList pERecList)
    {
        // A null list becomes an empty MERecList; a non-null list is kept by reference, not
        // copied.
        if (pERecList == null)
            bins = new MERecList();
        else
            bins = pERecList;
    }

    public void setTotalNumERecs(long pTotalNumERecs)
    {
        numBins = pTotalNumERecs;
    }
}
