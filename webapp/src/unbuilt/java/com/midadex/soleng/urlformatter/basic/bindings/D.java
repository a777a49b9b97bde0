/*
 * Binds the D request parameter by passing its value as it is to the query's setD.
 */
package com.midadex.soleng.urlformatter.basic.bindings;

import com.midadex.navigation.UrlENEQuery;
import com.midadex.navigation.UrlENEQueryParseException;
import com.midadex.soleng.urlformatter.UrlParam;
import com.midadex.soleng.urlformatter.UrlState;
import com.midadex.soleng.urlformatter.basic.BasicQueryBuilder;

/**
 * <code>ParamBinding</code> that binds the <code>D</code> query param to
 * {@link UrlENEQuery}.
 *
 */
public class D extends BasicQueryBuilder.ParamBinding {

    public D() {
        super();
        setParamKey("D");
    }

    public void bind(final UrlParam pUrlParam, final UrlState pUrlState, final UrlENEQuery pUrlENEQuery)
            throws UrlENEQueryParseException {
        // This runs only when the state has at least one parameter; otherwise buildQuery returns
        // the default query and calls no binding.
        pUrlENEQuery.setD(pUrlParam.getValue());
    }

}
