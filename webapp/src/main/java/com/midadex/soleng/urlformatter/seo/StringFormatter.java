package com.midadex.soleng.urlformatter.seo;

import com.midadex.soleng.urlformatter.UrlFormatException;
import com.midadex.soleng.urlformatter.UrlState;

/**
 * Turns a string (a dimension value name, a property value) into the form written in a URL.
 */
public interface StringFormatter {

    /**
     * The URL state travels with the string, and formatting failures surface as
     * UrlFormatException.
     */
    public String format(UrlState pUrlState, String pString) throws UrlFormatException;
}
