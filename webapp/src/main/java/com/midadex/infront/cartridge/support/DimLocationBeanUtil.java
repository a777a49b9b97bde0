package com.midadex.infront.cartridge.support;

import com.midadex.navigation.DimLocation;
import com.midadex.navigation.DimVal;
import com.midadex.navigation.MDimLocation;
import com.midadex.navigation.MDimVal;
import com.midadex.navigation.MDimValList;

/**
 * Helper class to construct the {@link DimLocation} using 
 * the retrieved {@link DimLocationBean}. 
 */
class DimLocationBeanUtil {

    /**
     * Creates a {@link DimLocation DimLocation} from a provided
     * {@link DimLocationBean DimLocationBean}. 
     * 
     * @param dimLocBean
     *            the content bean from which the {@code DimLocation} is derived.
     * @return A newly created {@code DimLocation}.
     */
    public static DimLocation createDimLocation(DimLocationBean dimLocBean) {
        MDimLocation dimLocation = new MDimLocation();

        dimLocation.setDimValue(createDimVal(dimLocBean, dimLocBean.getDimVal()));
        // The ancestors are set only when the list is non-empty; with null or empty ancestors the
        // location keeps its default.
        if (dimLocBean.getAncestors() != null && dimLocBean.getAncestors().size() > 0) {
            MDimValList ancs = new MDimValList();
            for (DimValBean dimValBean : dimLocBean.getAncestors()) {
                ancs.add(createDimVal(dimLocBean, dimValBean));
            }
            dimLocation.setAncestors(ancs);
        }
        
        return dimLocation;
    }
    
    // Private method that creates a MDimVal instance from a DimVal bean.
    private static DimVal createDimVal(DimLocationBean dimBean, DimValBean dimValBean) {
        MDimVal dval = new MDimVal();
        dval.setDimensionId(dimBean.getDimensionId());
        dval.setDimensionName(dimBean.getDimensionName());
        
        long flags = 0L;
        if (dimValBean.isLeaf()) {
            flags |= MDimVal.DIM_VAL_FLAGS_LEAF;
        }
        if (dimValBean.isNavigable()) {
            flags |= MDimVal.DIM_VAL_FLAGS_NAVIGABLE;
        }
        // "Or" and "And" are mutually exclusive, and any other value, including null, sets neither
        // bit. The match is case-sensitive.
        if ("Or".equals(dimBean.getMultiSelect())) {
            flags |= MDimVal.DIM_VAL_FLAGS_MULTI_OR;
        } else if ("And".equals(dimBean.getMultiSelect())) {
            flags |= MDimVal.DIM_VAL_FLAGS_MULTI_AND;
        }
        dval.setFlags(flags);
        
        dval.setId(dimValBean.getId());
        dval.setName(dimValBean.getName());
        
        return dval;
    }
}
