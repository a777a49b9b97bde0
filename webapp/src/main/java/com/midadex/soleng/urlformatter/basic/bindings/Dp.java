/*
 * Reads the "Dp" request parameter as an integer count and passes it to setDrc behind a fixed
 * prefix.
 */
package com.midadex.soleng.urlformatter.basic.bindings;

import com.midadex.navigation.UrlENEQuery;
import com.midadex.navigation.UrlENEQueryParseException;
import com.midadex.soleng.urlformatter.UrlParam;
import com.midadex.soleng.urlformatter.UrlState;
import com.midadex.soleng.urlformatter.basic.BasicQueryBuilder;

public class Dp extends BasicQueryBuilder.ParamBinding {

    /**
     * The trailing space separates prefix from number, e.g. value "25" becomes "numresults 25".
     */
    private static final String NUM_RESULTS_PARAM = "numresults ";
    
    public Dp() {
        setParamKey("Dp");
    }

    @Override
    public void bind(UrlParam pUrlParam, UrlState pUrlState, UrlENEQuery pUrlENEQuery)
        throws UrlENEQueryParseException {
        // A null or non-numeric value throws NumberFormatException, which buildQuery does not
        // catch.
        int resultsCount = Integer.parseInt(pUrlParam.getValue());
        pUrlENEQuery.setDrc(NUM_RESULTS_PARAM + resultsCount);
    }
}
