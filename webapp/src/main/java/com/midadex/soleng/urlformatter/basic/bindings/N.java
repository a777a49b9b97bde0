/*
 * Binds the N request parameter onto the query being built, substituting "0" when the value is
 * null or empty before calling setN.
 */
package com.midadex.soleng.urlformatter.basic.bindings;

import com.midadex.navigation.UrlENEQuery;
import com.midadex.navigation.UrlENEQueryParseException;
import com.midadex.soleng.urlformatter.UrlParam;
import com.midadex.soleng.urlformatter.UrlState;
import com.midadex.soleng.urlformatter.basic.BasicQueryBuilder;

/**
 * <code>ParamBinding</code> that binds <code>N</code> (navigation state),
 * and defaults to 0 when the value is null or empty.
 *
 */
public class N extends BasicQueryBuilder.ParamBinding {

    public N() {
        super();
        setParamKey("N");
    }

    public void bind(final UrlParam pUrlParam, final UrlState pUrlState, final UrlENEQuery pUrlENEQuery)
            throws UrlENEQueryParseException {

        String paramValue = pUrlParam.getValue();
        // A bare "N" or "N=" in the URL parses to a null value and becomes "0"; whitespace or any
        // other string passes through untouched.
        if (null == paramValue || "".equals(paramValue)) {
            paramValue = "0";
        }

        pUrlENEQuery.setN(paramValue);
    }

}
