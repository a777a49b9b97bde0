/*
 * Turns a raw query string into a UrlState and turns a UrlState back into a query string. Parsing
 * splits the string on '&' and '=', URL-decodes each key and value with the UrlState's encoding,
 * and stores them through setParam. Formatting joins each parameter's encoded key and value with
 * '&', with an optional leading '?'. The navigation, ERec and AggrERec keys kept here are passed
 * to the matching param factory methods at call time, so changing a key affects only params
 * created after the change.
 */
package com.midadex.soleng.urlformatter.basic;

import com.midadex.navigation.AggrERec;
import com.midadex.navigation.ERec;
import com.midadex.soleng.urlformatter.AggrERecUrlParam;
import com.midadex.soleng.urlformatter.ERecUrlParam;
import com.midadex.soleng.urlformatter.NavStateUrlParam;
import com.midadex.soleng.urlformatter.UrlFormatException;
import com.midadex.soleng.urlformatter.UrlFormatter;
import com.midadex.soleng.urlformatter.UrlParam;
import com.midadex.soleng.urlformatter.UrlState;
import com.midadex.soleng.urlformatter.support.AggrERecUrlParamImpl;
import com.midadex.soleng.urlformatter.support.ERecUrlParamImpl;
import com.midadex.soleng.urlformatter.support.NavStateUrlParamImpl;
import com.midadex.soleng.urlformatter.support.UrlParamImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Query-string based implementation of the {@link UrlFormatter} interface.
 * 
 */
public class BasicUrlFormatter implements UrlFormatter {

    public BasicUrlFormatter() {
    }

    @Override
    public UrlState parseRequest(HttpServletRequest pRequest)
            throws UrlFormatException {
        // Uses only the query string and the request's character encoding; the path info is never
        // read.
        return parseRequest(pRequest.getQueryString(), 
                            pRequest.getCharacterEncoding());
    }

    @Override
    public UrlState parseRequest(String pQueryString, 
                                 String pPathInfo, 
                                 String pCharacterEncoding)
            throws UrlFormatException {
        // The encoding given here is read back through getEncoding by parseQueryString, so it
        // governs how keys and values are decoded.
        UrlState urlState = new UrlState(this, pCharacterEncoding);
        parseQueryString(urlState, pQueryString);
        return urlState;
    }
    
    public UrlState parseRequest(String pQueryString, String pCharacterEncoding) 
            throws UrlFormatException {
        return parseRequest(pQueryString, null, pCharacterEncoding);
    }

    @Override
    public String formatUrl(UrlState pUrlState) throws UrlFormatException {
        return formatQueryString(pUrlState);
    }

    @Override
    public String formatCanonicalUrl(UrlState pUrlState)
            throws UrlFormatException {
        // The canonical URL is identical to the normal one: just the query string, in the order
        // the UrlState returns its parameters.
        return formatUrl(pUrlState);
    }

    @Override
    public UrlParam createUrlParam(UrlState pUrlState, String pKey, String pValue) {
        return new UrlParamImpl(pUrlState, pKey, pValue);
    }
    
    @Override
    public ERecUrlParam createERecUrlParam(UrlState pUrlState, ERec pERec) {
        // The key is read from mERecParamKey at this call, "R" unless reconfigured.
        return new ERecUrlParamImpl(pUrlState, mERecParamKey, pERec);
    }

    @Override
    public AggrERecUrlParam createAggrERecUrlParam(UrlState pUrlState, AggrERec pAggrERec) {
        return new AggrERecUrlParamImpl(pUrlState, mAggrERecParamKey, pAggrERec);
    }

    @Override
    public NavStateUrlParam createNavStateUrlParam(UrlState pUrlState) {
        return new NavStateUrlParamImpl(pUrlState, mNavStateParamKey);
    }
    private String mDefaultEncoding = "UTF-8";

    @Override
    public String getDefaultEncoding() {
        return mDefaultEncoding;
    }

    public void setDefaultEncoding(String pDefaultEncoding) {
        if (null != pDefaultEncoding) {
            mDefaultEncoding = pDefaultEncoding;
        }
        else {
            throw new IllegalArgumentException("pDefaultEncoding cannot be null");
        }
    }
    /**
     * When true, non-empty output starts with '?', for example "?N=0"; a UrlState with no
     * parameters yields "" whatever this flag is.
     */
    private boolean mPrependQuestionMark = true;

    public boolean getPrependQuestionMark() {
        return mPrependQuestionMark;
    }

    public void setPrependQuestionMark(boolean pPrependQuestionMark) {
        mPrependQuestionMark = pPrependQuestionMark;
    }
    private String mNavStateParamKey = "N";

    @Override
    public String getNavStateParamKey() {
        return mNavStateParamKey;
    }

    public void setNavStateParamKey(String pNavStateParamKey) {
        if (null != pNavStateParamKey) {
            mNavStateParamKey = pNavStateParamKey;
        }
        else {
            throw new IllegalArgumentException("pNavStateParamKey cannot be null");
        }
    }
    private String mERecParamKey = "R";

    @Override
    public String getERecParamKey() {
        return mERecParamKey;
    }

    public void setERecParamKey(String pERecParamKey) {
        if (null != pERecParamKey) {
            mERecParamKey = pERecParamKey;
        }
        else {
            throw new IllegalArgumentException("pERecParamKey cannot be null");
        }
    }
    private String mAggrERecParamKey = "A";

    @Override
    public String getAggrERecParamKey() {
        return mAggrERecParamKey;
    }

    public void setAggrERecParamKey(String pAggrERecParamKey) {
        if (null != pAggrERecParamKey) {
            mAggrERecParamKey = pAggrERecParamKey;
        }
        else {
            throw new IllegalArgumentException("pAggrERecParamKey cannot be null");
        }
    }

    private String formatQueryString(UrlState pUrlState)
            throws UrlFormatException {
        StringBuffer buffer = new StringBuffer();
        Collection parameters = pUrlState.getParameters();
        if (parameters.size() > 0) {
            // needsAmpersand is false only before the first parameter, so the optional '?' goes
            // before the first one and '&' before each later one; params N=0 and Ne=5 give
            // "?N=0&Ne=5".
            boolean needsAmpersand = false;
            for (Iterator i = parameters.iterator(); i.hasNext();) {
                if (needsAmpersand) {
                    buffer.append('&');
                }
                else {
                    if (mPrependQuestionMark) {
                        buffer.append('?');
                    }
                    needsAmpersand = true;
                }
                UrlParam urlParam = (UrlParam)i.next();
                buffer.append(urlParam.getEncodedKey());
                String value = urlParam.getEncodedValue();
                // A parameter whose encoded value is null is written as a bare key with no '=',
                // e.g. "?N=0&flag".
                if (null != value) {
                    buffer.append('=');
                    buffer.append(value);
                }
            }
        }
        return buffer.toString();
    }

    private void parseQueryString(UrlState pUrlState, String pQueryString)
            throws UrlFormatException {
        try {
            // A null or empty query string leaves the UrlState with no parameters.
            if (null == pQueryString) {
                // no query string at all; just bail.
                return;
            }
            else if ("".equals(pQueryString)) {
                return;
            }
            else {
                String encoding = pUrlState.getEncoding();
                // String.split drops trailing empty strings, so "N=0&" yields one field, while
                // "a&&b" yields an empty middle field that becomes key "" with a null value.
                String fields[] = pQueryString.split("&");
                for (int i = 0; i < fields.length; ++i) {
                    // "a=" and "a" both split to one element and give a null value; "=b" gives key
                    // ""; "a=b=c" splits into three parts and is rejected.
                    String pairs[] = fields[i].split("=");
                    if (pairs.length > 2) {
                        throw new UrlFormatException(
                                "Request query string is improperly encoded: "
                                        + "parameter field contains multiple '=' signs: "
                                        + fields[i]);
                    }
                    // URLDecoder turns '+' into a space and %XX escapes into bytes read in this
                    // encoding; an unknown encoding name raises UnsupportedEncodingException,
                    // which is wrapped below, and a malformed escape raises
                    // IllegalArgumentException, which is not.
                    String key = URLDecoder.decode(pairs[0], encoding);
                    String value = (pairs.length == 1 ? null : 
                        URLDecoder.decode(pairs[1], encoding));
                    // setParam is called once per field in query-string order, so a key that
                    // repeats reaches it more than once.
                    pUrlState.setParam(key, value);
                }
            }
        }
        catch (UnsupportedEncodingException e) {
            throw new UrlFormatException(e);
        }
    }
}
