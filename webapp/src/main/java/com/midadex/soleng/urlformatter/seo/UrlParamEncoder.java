package com.midadex.soleng.urlformatter.seo;

import com.midadex.soleng.urlformatter.UrlFormatException;
import com.midadex.soleng.urlformatter.UrlParam;
import com.midadex.soleng.urlformatter.UrlState;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Encodes and decodes the value of the URL parameter with the key {@link #getParamKey()}. This
 * one takes the value as plain string data and URL-encodes it in the state's encoding; subclasses
 * may write values in other forms.
 */
public class UrlParamEncoder {

    private String mParamKey;

    public String getParamKey() {
        return mParamKey;
    }

    public void setParamKey(String pParamKey) {
        mParamKey = pParamKey;
    }

    /**
     * @return the parameter's value as written in the URL, or null if it has none
     */
    public String encodeValue(UrlState pUrlState, UrlParam pUrlParam) throws UrlFormatException {
        String value = pUrlParam.getValue();
        try {
            // A null value gives null, not an encoded empty string; with UTF-8, "a b/c" is written
            // as "a+b%2Fc".
            return null == value ? null : URLEncoder.encode(value, pUrlState.getEncoding());
        } catch (UnsupportedEncodingException e) {
            // An unknown encoding name from the URL state is wrapped, so callers only handle
            // UrlFormatException.
            throw new UrlFormatException(e);
        }
    }

    /**
     * @return the value written in the URL as pValue
     */
    public String decodeValue(UrlState pUrlState, String pValue) throws UrlFormatException {
        try {
            // Unlike encodeValue, pValue is not checked for null here; a '+' decodes to a space.
            return URLDecoder.decode(pValue, pUrlState.getEncoding());
        } catch (UnsupportedEncodingException e) {
            throw new UrlFormatException(e);
        }
    }
}
