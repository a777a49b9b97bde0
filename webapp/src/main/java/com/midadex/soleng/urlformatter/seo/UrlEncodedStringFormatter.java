/*
 * URL-encodes a string with java.net.URLEncoder, using the character encoding held by the given
 * UrlState.
 */
package com.midadex.soleng.urlformatter.seo;

import com.midadex.soleng.urlformatter.UrlFormatException;
import com.midadex.soleng.urlformatter.UrlState;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A {@link StringFormatter} that URL-encodes the string.
 */
public class UrlEncodedStringFormatter implements StringFormatter {

    /**
     * {@inheritDoc}  
     */
    public String format(UrlState pUrlState, String pString) throws UrlFormatException {
        try {
            // URLEncoder turns a space into '+' rather than %20, so "low fat" becomes "low+fat".
            return URLEncoder.encode(pString, pUrlState.getEncoding());
        }
        catch (UnsupportedEncodingException e) {
            // An encoding name the JVM does not support is rethrown as the checked
            // UrlFormatException that format declares.
            throw new UrlFormatException(e);
        }
    }
}
