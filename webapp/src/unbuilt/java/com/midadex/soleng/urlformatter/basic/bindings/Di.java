/*
 * Binds the Di request parameter by passing its value as it is to the query's setDi.
 */
package com.midadex.soleng.urlformatter.basic.bindings;

import com.midadex.navigation.UrlENEQuery;
import com.midadex.navigation.UrlENEQueryParseException;
import com.midadex.soleng.urlformatter.UrlParam;
import com.midadex.soleng.urlformatter.UrlState;
import com.midadex.soleng.urlformatter.basic.BasicQueryBuilder;

/**
 * <code>ParamBinding</code> that binds the <code>Di</code> query param to
 * {@link UrlENEQuery}.
 *
 */
public class Di extends BasicQueryBuilder.ParamBinding {

    public Di() {
        super();
        setParamKey("Di");
    }

    public void bind(final UrlParam pUrlParam, final UrlState pUrlState, final UrlENEQuery pUrlENEQuery)
            throws UrlENEQueryParseException {
        // Bindings run in the state's parameter order, one call for each parameter whose key is
        // exactly "Di".
        pUrlENEQuery.setDi(pUrlParam.getValue());
    }

}
