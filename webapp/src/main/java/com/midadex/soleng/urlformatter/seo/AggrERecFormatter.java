package com.midadex.soleng.urlformatter.seo;

import com.midadex.navigation.AggrERec;
import com.midadex.soleng.urlformatter.UrlFormatException;
import com.midadex.soleng.urlformatter.UrlState;

/**
 * Formats an aggregated record for the keyword part of a URL path.
 */
public interface AggrERecFormatter {

    /**
     * Returning null or "" both leave the keyword section of the path empty.
     */
    public String formatAggrERec(UrlState pUrlState, AggrERec pAggrERec) throws UrlFormatException;
}
