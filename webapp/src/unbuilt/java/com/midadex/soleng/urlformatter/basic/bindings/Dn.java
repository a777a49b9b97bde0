/*
 * Binds the Dn request parameter by passing its value as it is to the query's setDn.
 */
package com.midadex.soleng.urlformatter.basic.bindings;

import com.midadex.navigation.UrlENEQuery;
import com.midadex.navigation.UrlENEQueryParseException;
import com.midadex.soleng.urlformatter.UrlParam;
import com.midadex.soleng.urlformatter.UrlState;
import com.midadex.soleng.urlformatter.basic.BasicQueryBuilder;

/**
 * <code>ParamBinding</code> that binds the <code>Dn</code> query param to
 * {@link UrlENEQuery}.
 *
 */
public class Dn extends BasicQueryBuilder.ParamBinding {

    public Dn() {
        super();
        // The key must be set before the binding is added to a builder, since the builder reads it
        // only at that moment.
        setParamKey("Dn");
    }

    public void bind(final UrlParam pUrlParam, final UrlState pUrlState, final UrlENEQuery pUrlENEQuery)
            throws UrlENEQueryParseException {
        pUrlENEQuery.setDn(pUrlParam.getValue());
    }

}
