package com.midadex.navigation;

/**
 * This version of DimLocation is for objects that are created and owned by
 * agents in the navigation engine.
 * 
 */
public class MDimLocation extends DimLocation {
    /**
     * Create a mutable copy of the given DimLocation. If the given DimLocation
     * is null, this method returns null.
     */
    public static MDimLocation mutableCopy(DimLocation pDimLocation)
    {
        if (pDimLocation == null)
        {
            return null;
        }
        else
        {
            return new MDimLocation(pDimLocation);
        }
    }

    private MDimLocation(DimLocation pDimLocation)
    {
        super();

        // A null dimension value is left unset rather than passed through mutableCopy.
        if (pDimLocation.getDimValue() != null)
        {
            setDimValue(MDimVal.mutableCopy(pDimLocation.getDimValue()));
        }
        // The ancestors may end up null here if the source had none, unlike the no-argument
        // constructor, which starts with an empty list.
        setAncestors(MDimValList.mutableCopy(pDimLocation.getAncestors()));
    }

    public MDimLocation()
    {
        super();

        cat = null;
        ancestors = new MDimValList();
    }

    /**
     * Set the dimension value for this location.
     */
    public void setDimValue(DimVal pDimValue)
    {
        cat = pDimValue;
    }

    /**
     * Set the ancestors of this location.
     */
    public void setAncestors(DimValList pAncestors)
    {
        ancestors = pAncestors;
    }
}
