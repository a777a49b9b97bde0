package com.midadex.infront.cartridge.support;

import com.midadex.infront.navigation.model.CollectionFilter;
import com.midadex.infront.navigation.model.Filter;
import com.midadex.infront.navigation.util.EQLUtil;

import java.util.List;

/**
 * Helper that creates an EQL string used in a 
 * {@link com.midadex.infront.navigation.model.SortSpec}
 * for stratification.
 * 
 *
 */
public class StratifyHelper {

    /**
     * Private constructor as this is a helper class.
     */
    private StratifyHelper() {
        
    }
    
    /**
     * Given a list of filters for boosting and a list of filters for burying, this method 
     * will construct an EQL that may be used in stratification.
     * 
     * <p>
     * This method will return null if <code>boostStrata</code> and <code>buryStrata</code>
     * are each null or empty.  If either list is null or empty, it will be 
     * treated as if it is empty when EQL is constructed.
     *     
     * @param boostStrata list of filters for boosting
     * @param buryStrata list of filters for burying
     * @return EQL that represents lists, or null if both lists are empty or null
     */
    public static String getStratifyEqlString(List<CollectionFilter> boostStrata, 
                                              List<CollectionFilter> buryStrata) {
        
        
        // Null or empty lists are treated alike; only when both are empty does the method return
        // null.
        if ( ( boostStrata!=null && boostStrata.size() != 0) || 
             (buryStrata!=null && buryStrata.size() != 0) ) {
            StringBuilder buf = new StringBuilder();
            buf.append("stratify(");
            
            if (boostStrata!=null) {
                for (Filter boostFilter : boostStrata) {
                    // Boost filters come before "*" and bury filters after it; for example, one of
                    // each gives "stratify(B,*,U)", and with bury filters only it gives
                    // "stratify(*,U)".
                    buf.append(EQLUtil.toEQLString(boostFilter));
                    buf.append(",");
                }
            }
            buf.append("*");
            if (buryStrata!=null) {
                for (Filter buryFilter : buryStrata) {
                    buf.append(",");
                    buf.append(EQLUtil.toEQLString(buryFilter));
                }
            }
            buf.append(")");
            return buf.toString();
        }
        return null;
    }
}
