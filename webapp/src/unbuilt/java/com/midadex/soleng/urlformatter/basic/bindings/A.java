/*
 * Binds the A request parameter by passing its value to the query's setA unchanged, so null or
 * empty values are not defaulted.
 */
package com.midadex.soleng.urlformatter.basic.bindings;

import com.midadex.navigation.UrlENEQuery;
import com.midadex.navigation.UrlENEQueryParseException;
import com.midadex.soleng.urlformatter.UrlParam;
import com.midadex.soleng.urlformatter.UrlState;
import com.midadex.soleng.urlformatter.basic.BasicQueryBuilder;

/**
 * <code>ParamBinding</code> that binds the <code>A</code> query param to
 * {@link UrlENEQuery}.
 *
 */
public class A extends BasicQueryBuilder.ParamBinding {

    public A() {
        super();
        setParamKey("A");
    }

    public void bind(final UrlParam pUrlParam, final UrlState pUrlState, final UrlENEQuery pUrlENEQuery)
            throws UrlENEQueryParseException {
        // A parse exception from setA propagates; buildQuery wraps it in a QueryBuildException.
        pUrlENEQuery.setA(pUrlParam.getValue());
    }

}
