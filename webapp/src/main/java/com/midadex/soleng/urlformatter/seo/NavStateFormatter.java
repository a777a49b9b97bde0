package com.midadex.soleng.urlformatter.seo;

import com.midadex.navigation.DimLocationList;
import com.midadex.soleng.urlformatter.UrlFormatException;
import com.midadex.soleng.urlformatter.UrlState;

/**
 * Formats a navigation state for the keyword part of a URL path.
 */
public interface NavStateFormatter {

    /**
     * A null result makes SeoUrlFormatter try the ERec, then the AggrERec, instead.
     */
    public String formatNavState(UrlState pUrlState, DimLocationList pNavState) throws UrlFormatException;
}
