package com.midadex.soleng.urlformatter.seo;

import com.midadex.soleng.urlformatter.UrlFormatException;
import com.midadex.soleng.urlformatter.UrlState;

/**
 * A {@link StringFormatter} that invokes a series of String formatters.  Each
 * subsequent formatter in the list is invoked with the results of the previous
 * formatter in the list.
 */
public class StringFormatterChain implements StringFormatter {

    /**
     * The {@link StringFormatter} objects that this formatter encapsulates.
     */
    public StringFormatter[] getStringFormatters() {
        return mStringFormatters;
    }
    public void setStringFormatters(StringFormatter[] pStringFormatters) {
        mStringFormatters = pStringFormatters;
    }
    private StringFormatter[] mStringFormatters = null;


    //---------------------------------------------------------------------------
    // Implementation of StringFormatter
    //

    /**
     * {@inheritDoc}  
     */
    public String format(UrlState pUrlState, String pString) throws UrlFormatException {
        // Null and empty input go back unchanged, so the member formatters never see them.
        if ((null == pString) || (pString.length() == 0)) return pString;
        if ((null == mStringFormatters) || (mStringFormatters.length == 0)) return pString;

        String result = pString;
        
        // Order matters: each formatter gets the previous one's output. Upper-casing after
        // URL-encoding also upper-cases the escape hex digits.
        for (int i = 0; (i < mStringFormatters.length); ++i) {
            result = mStringFormatters[i].format(pUrlState, result);
        }

        return result;
    }
}
