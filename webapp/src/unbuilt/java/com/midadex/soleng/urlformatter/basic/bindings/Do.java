/*
 * Binds the Do request parameter by passing its value as it is to the query's setDo.
 */
package com.midadex.soleng.urlformatter.basic.bindings;

import com.midadex.navigation.UrlENEQuery;
import com.midadex.navigation.UrlENEQueryParseException;
import com.midadex.soleng.urlformatter.UrlParam;
import com.midadex.soleng.urlformatter.UrlState;
import com.midadex.soleng.urlformatter.basic.BasicQueryBuilder;

/**
 * <code>ParamBinding</code> that binds the <code>Do</code> query param to
 * {@link UrlENEQuery}.
 *
 */
public class Do extends BasicQueryBuilder.ParamBinding {

    public Do() {
        super();
        setParamKey("Do");
    }

    public void bind(final UrlParam pUrlParam, final UrlState pUrlState, final UrlENEQuery pUrlENEQuery)
            throws UrlENEQueryParseException {
        // A value parsed from a bare "Do" with no '=' arrives here as null and is passed on as
        // null, with no default substituted.
        pUrlENEQuery.setDo(pUrlParam.getValue());
    }

}
