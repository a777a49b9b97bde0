/*
 * Binds the request parameter keyed "Af" to the query being built: BasicQueryBuilder finds this
 * binding by that key and calls bind for each matching parameter.
 */
package com.midadex.soleng.urlformatter.basic.bindings;

import com.midadex.navigation.UrlENEQuery;
import com.midadex.navigation.UrlENEQueryParseException;
import com.midadex.soleng.urlformatter.UrlParam;
import com.midadex.soleng.urlformatter.UrlState;
import com.midadex.soleng.urlformatter.basic.BasicQueryBuilder;

public class Af extends BasicQueryBuilder.ParamBinding {
    
    public Af() {
        setParamKey("Af");
    }

    @Override
    public void bind(UrlParam pUrlParam, UrlState pUrlState, UrlENEQuery pUrlENEQuery) 
        throws UrlENEQueryParseException {
        // The decoded value is passed unchanged; a UrlENEQueryParseException is wrapped by
        // buildQuery.
        pUrlENEQuery.setAf(pUrlParam.getValue());
    }
}
