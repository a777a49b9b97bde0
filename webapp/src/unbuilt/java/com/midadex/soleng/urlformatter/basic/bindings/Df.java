/*
 * Binds the Df request parameter by passing its value as it is to the query's setDf.
 */
package com.midadex.soleng.urlformatter.basic.bindings;

import com.midadex.navigation.UrlENEQuery;
import com.midadex.navigation.UrlENEQueryParseException;
import com.midadex.soleng.urlformatter.UrlParam;
import com.midadex.soleng.urlformatter.UrlState;
import com.midadex.soleng.urlformatter.basic.BasicQueryBuilder;

/**
 * <code>ParamBinding</code> that binds the <code>Df</code> query param to
 * {@link UrlENEQuery}.
 *
 */
public class Df extends BasicQueryBuilder.ParamBinding {

    public Df() {
        super();
        setParamKey("Df");
    }

    public void bind(final UrlParam pUrlParam, final UrlState pUrlState, final UrlENEQuery pUrlENEQuery)
            throws UrlENEQueryParseException {
        // The query passed in was already built from the base query string chosen by request type,
        // before any binding runs.
        pUrlENEQuery.setDf(pUrlParam.getValue());
    }

}
