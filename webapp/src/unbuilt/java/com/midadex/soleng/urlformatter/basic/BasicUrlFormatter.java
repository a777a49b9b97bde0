/*
 * Converts between a URL query string and a UrlState, and creates the typed parameter objects that
 * go into that state. Parsing splits the string on '&' and '=', URL-decodes each key and value
 * with the state's encoding, and stores them through setParam. Formatting walks the state's
 * parameters and joins their already encoded keys and values with '&', optionally after a leading
 * '?'. The keys for navigation state, eRec and aggregated eRec parameters are read each time such
 * a parameter is created, and every String setter rejects null.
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
 * Basic {@link UrlFormatter} implementation.
 *
 */
public class BasicUrlFormatter implements UrlFormatter {

    /**
     * No-argument public constructor.
     */
    public BasicUrlFormatter() {
        super();
    }

    //
    // UrlFormatter implementation
    //

    /**
     * {@inheritDoc}
     */
    public UrlState parseRequest(HttpServletRequest pRequest)
            throws UrlFormatException {
        // The request's query string and character encoding are used as they are; the servlet API
        // returns null for an absent query string, which leaves the state without parameters.
        return parseRequest(pRequest.getQueryString(), pRequest.getCharacterEncoding());
    }

    /**
     * {@inheritDoc}
     */
    public UrlState parseRequest(
            String pQueryString, String pPathInfo, String pCharacterEncoding)
                throws UrlFormatException {

        // The state is created with this formatter and the caller's encoding, which
        // parseQueryString later reads back for decoding.
        final UrlState urlState = new UrlState(this, pCharacterEncoding);

        parseQueryString(urlState, pQueryString);

        return urlState;
    }

    /**
     * {@inheritDoc}
     */
    public UrlState parseRequest(String pQueryString, String pCharacterEncoding)
            throws UrlFormatException {
        // Delegates with null path info, so both short overloads end in the same parsing path.
        return parseRequest(pQueryString, null, pCharacterEncoding);
    }

    /**
     * {@inheritDoc}
     */
    public String formatUrl(UrlState pUrlState) throws UrlFormatException {
        // Returns only the query string part, for example "?N=0&Nty".
        return formatQueryString(pUrlState);
    }

    /**
     * {@inheritDoc}
     */
    public UrlParam createUrlParam(UrlState pUrlState, String pKey, String pValue) {
        return new UrlParamImpl(pUrlState, pKey, pValue);
    }

    /**
     * {@inheritDoc}
     */
    public ERecUrlParam createERecUrlParam(UrlState pUrlState, ERec pERec) {
        // The key is read at call time, so changing mERecParamKey affects only parameters created
        // afterwards.
        return new ERecUrlParamImpl(pUrlState, mERecParamKey, pERec);
    }

    /**
     * {@inheritDoc}
     */
    public AggrERecUrlParam createAggrERecUrlParam(UrlState pUrlState, AggrERec pAggrERec) {
        return new AggrERecUrlParamImpl(pUrlState, mAggrERecParamKey, pAggrERec);
    }

    /**
     * {@inheritDoc}
     */
    public NavStateUrlParam createNavStateUrlParam(UrlState pUrlState) {
        // Uses the current navigation state key, "N" unless reconfigured.
        return new NavStateUrlParamImpl(pUrlState, mNavStateParamKey);
    }

    //
    // Bean properties
    //

    /**
     * Default encoding.
     */
    private String mDefaultEncoding = "UTF-8";
    public String getDefaultEncoding() { return mDefaultEncoding; }
    public void setDefaultEncoding(String pDefaultEncoding) {
        if (null != pDefaultEncoding) {
            mDefaultEncoding = pDefaultEncoding;
        } else {
            throw new IllegalArgumentException("pDefaultEncoding cannot be null");
        }
    }

    /**
     * Whether a question mark should appended to the beginning of a URL
     * query string.
     */
    private boolean mPrependQuestionMark = true;
    public boolean getPrependQuestionMark() { return mPrependQuestionMark; }
    /**
     * When false, the output starts directly with the first key, for example "N=0&Ne=12" instead
     * of "?N=0&Ne=12".
     */
    public void setPrependQuestionMark(boolean pPrependQuestionMark) {
        mPrependQuestionMark = pPrependQuestionMark;
    }

    /**
     * Query parameter key for navigation state.
     */
    private String mNavStateParamKey = "N";
    public String getNavStateParamKey() {
        return mNavStateParamKey;
    }
    public void setNavStateParamKey(String pNavStateParamKey) {
    	// Only null is rejected; an empty key is stored and given to navigation state parameters
    	// created later.
    	if (pNavStateParamKey != null) {
    		mNavStateParamKey = pNavStateParamKey;
    	} else {
    		throw new IllegalArgumentException("pNavStateParamKey cannot be null");
    	}
    }

    /**
     * Query parameter key for eRec requests.
     */
    private String mERecParamKey = "R";
    public String getERecParamKey() { return mERecParamKey; }
    public void setERecParamKey(String pERecParamKey) {
    	if (pERecParamKey != null) {
    		mERecParamKey = pERecParamKey;
    	} else {
    		throw new IllegalArgumentException("pERecParamKey cannot be null");
    	}
    }

    /**
     * Query parameter key for aggregated eRec requests.
     */
    private String mAggrERecParamKey = "A";
    public String getAggrERecParamKey() { return mAggrERecParamKey; }
    public void setAggrERecParamKey(String pAggrERecParamKey) {
    	if (pAggrERecParamKey != null) {
    		mAggrERecParamKey = pAggrERecParamKey;
    	} else {
    		throw new IllegalArgumentException("pAggrERecParamKey cannot be null");
    	}
    }

    //
    // URL formatting utility methods
    //

    /**
     * Build a URL query string from the state's encoded parameter keys and
     * values; parameters without a value are written without '='.
     *
     * @param pUrlState URL state
     * @return the formatted URL query string
     * @throws UrlFormatException if error creating URL
     */
    private String formatQueryString(UrlState pUrlState)
            throws UrlFormatException {

        final StringBuffer buffer = new StringBuffer();
        final Collection parameters = pUrlState.getParameters();

        // With no parameters the result is "", with no '?' even when mPrependQuestionMark is true.
        if (parameters.size() > 0) {
            boolean needsAmpersand = false;

            for (final Iterator i=parameters.iterator(); i.hasNext(); ) {

                // The first pass writes the optional '?' and sets the flag, so each later
                // parameter is preceded by exactly one '&'.
                if (needsAmpersand) {
                    buffer.append('&');
                } else {
                    if (mPrependQuestionMark) {
                        buffer.append('?');
                    }
                    needsAmpersand = true;
                }

                final UrlParam urlParam = (UrlParam) i.next();
                buffer.append(urlParam.getEncodedKey());

                final String value = urlParam.getEncodedValue();
                // A null encoded value writes the key alone, so a parameter parsed from "Nty"
                // formats back as "Nty" rather than "Nty=".
                if (null != value) {
                    buffer.append('=').append(value);
                }

            }
        }

        return buffer.toString();
    }

    /**
     * Parses query string and initializes the UrlState with the parameters.
     *
     * @param pUrlState parse state
     * @param pQueryString query string to parse
     * @throws UrlFormatException if parse error
     */
    private void parseQueryString(UrlState pUrlState, String pQueryString)
            throws UrlFormatException {
        try {
            // Null and empty query strings both leave the state with no parameters, which formats
            // back to "".
            if (null == pQueryString) {
                return;
            }

            if ("".equals(pQueryString)) {
                return;
            }

            final String encoding = pUrlState.getEncoding();
            // String.split drops trailing empty strings, so "N=0&" yields one field; "a&&b" yields
            // an empty middle field that becomes an empty key with a null value.
            final String[] fields = pQueryString.split("&");
            for (int i = 0; i < fields.length; i++) {
                final String[] pairs = fields[i].split("=");

                // For example "Ntt=a=b" splits into three parts and aborts the whole parse; a
                // value containing '=' must arrive encoded as %3D.
                if (pairs.length > 2) {
                	throw new UrlFormatException("Request query string is improperly encoded: " +
                            "parameter field contains multiple '=' signs: " + fields[i]);
                }

                final String key = URLDecoder.decode(pairs[0], encoding);
                // One part means no value: both "Nty" and "Nty=" give null, because split discards
                // the trailing empty string.
                final String value = (pairs.length == 1 ? null : URLDecoder.decode(pairs[1], encoding));
                pUrlState.setParam(key, value);
            }

        } catch (final UnsupportedEncodingException e) {
            // An encoding name the platform does not support is rethrown wrapped in a
            // UrlFormatException.
            throw new UrlFormatException(e);
        }
    }

}
