/*
 * Binds the request parameter keyed "Do" to the query being built: BasicQueryBuilder finds this
 * binding by that key and calls bind for each matching parameter.
 */
package com.midadex.soleng.urlformatter.basic.bindings;

import com.midadex.navigation.UrlENEQuery;
import com.midadex.navigation.UrlENEQueryParseException;
import com.midadex.soleng.urlformatter.UrlParam;
import com.midadex.soleng.urlformatter.UrlState;
import com.midadex.soleng.urlformatter.basic.BasicQueryBuilder;

public class Do extends BasicQueryBuilder.ParamBinding {
    
    public Do() {
        setParamKey("Do");
    }

    @Override
    public void bind(UrlParam pUrlParam, UrlState pUrlState, UrlENEQuery pUrlENEQuery) 
        throws UrlENEQueryParseException {
        // The decoded value is passed unchanged; a UrlENEQueryParseException is wrapped by
        // buildQuery.
        pUrlENEQuery.setDo(pUrlParam.getValue());
    }
}
