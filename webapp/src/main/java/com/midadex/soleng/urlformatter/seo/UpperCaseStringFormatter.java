package com.midadex.soleng.urlformatter.seo;

import com.midadex.soleng.urlformatter.UrlState;

/**
 * A {@link StringFormatter} that converts all characters to upper case.
 */
public class UpperCaseStringFormatter implements StringFormatter {

    /**
     * {@inheritDoc}  
     */
    public String format(UrlState pUrlState, String pString) {
        // Uses the default locale, so the result can differ by locale; a null input throws
        // NullPointerException.
        return pString.toUpperCase();
    }
}
