/*
 * Binds the Af request parameter by handing its value, null or empty included, unchanged to the
 * query's setAf.
 */
package com.midadex.soleng.urlformatter.basic.bindings;

import com.midadex.navigation.UrlENEQuery;
import com.midadex.navigation.UrlENEQueryParseException;
import com.midadex.soleng.urlformatter.UrlParam;
import com.midadex.soleng.urlformatter.UrlState;
import com.midadex.soleng.urlformatter.basic.BasicQueryBuilder;

/**
 * <code>ParamBinding</code> that binds the <code>Af</code> query param to
 * {@link UrlENEQuery}.
 *
 */
public class Af extends BasicQueryBuilder.ParamBinding {

    public Af() {
        super();
        // BasicQueryBuilder reads the key once, when the binding is added, so it is set here
        // before any registration.
        setParamKey("Af");
    }

    public void bind(final UrlParam pUrlParam, final UrlState pUrlState, final UrlENEQuery pUrlENEQuery)
            throws UrlENEQueryParseException {
        pUrlENEQuery.setAf(pUrlParam.getValue());
    }

}
