package com.midadex.soleng.urlformatter.seo;

import com.midadex.navigation.ERec;
import com.midadex.soleng.urlformatter.UrlFormatException;
import com.midadex.soleng.urlformatter.UrlState;

/**
 * Formats a record for the keyword part of a URL path.
 */
public interface ERecFormatter {

    /**
     * A null result lets the AggrERec supply the keywords instead.
     */
    public String formatERec(UrlState pUrlState, ERec pERec) throws UrlFormatException;
}
