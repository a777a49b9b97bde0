package com.midadex.soleng.urlformatter.seo;

import com.midadex.navigation.DimLocation;
import com.midadex.soleng.urlformatter.UrlFormatException;
import com.midadex.soleng.urlformatter.UrlState;

/**
 * Formats the dimension locations of one dimension for the keyword part of a URL path.
 */
public interface DimLocationFormatter {

    /**
     * @return the dimension this formatter is for: its id (a Long) or its name (a String)
     */
    public Object getKey();

    /**
     * Returning null or "" makes SeoNavStateFormatter skip this location, with no separator
     * written for it.
     */
    public String formatDimLocation(UrlState pUrlState, DimLocation pDimLocation) throws UrlFormatException;
}
