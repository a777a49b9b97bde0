package com.midadex.soleng.urlformatter.seo;

import com.midadex.navigation.AggrERec;
import com.midadex.navigation.DimLocationList;
import com.midadex.navigation.ERec;
import com.midadex.soleng.urlformatter.AggrERecUrlParam;
import com.midadex.soleng.urlformatter.ERecUrlParam;
import com.midadex.soleng.urlformatter.NavStateUrlParam;
import com.midadex.soleng.urlformatter.UrlFormatException;
import com.midadex.soleng.urlformatter.UrlParam;
import com.midadex.soleng.urlformatter.UrlState;
import com.midadex.soleng.urlformatter.basic.BasicUrlFormatter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>A {@link com.midadex.soleng.urlformatter.UrlFormatter} implementation that maps
 * interface parameters to URL paths as well as URL query parameters so that search
 * engines and users can more easily make sense of the URL.  For example:</p>
 * <pre>
 *   /myendecastore_produce/_/grocery-milk-cheese/lactose-free/organic?catId=12345
 * </pre>
 * 
 * <p>Each "segment" of the path has a logical meaning.  The number and meaning of 
 * these segments can be customized.</p>
 * 
 * <h4> Path keywords and path parameters </h4>
 * 
 * <p>This part of the URL is divided into two sections, called "path keywords" and "path
 * parameters".   A sub-section containing a single underscore character separates these two
 * sections.</p>
 * 
 *
 * <h4> Path params </h4>
 *
 * <p>The path parameters contain any parameters whose keys are <em>not</em> part of the
 * query string.  We call this set of parameter keys the "path param key set".   The 
 * path param key set is configured by calling {@link #setPathParamKeys}.    The state of
 * the path params is read from the "key-value" portion of the url path.
 * The semantics of this keypath portion of the URL is documented in
 * {@link #parsePathInfo}.</p>
 * 
 *
 * <h4> Path keywords </h4>
 * <p>The initial, {@link #getPathSeparatorToken "keyword"} portion of the URL path 
 * contains the navigation state, an {@link ERec}, and/or {@link AggrERec} if specified.</p>
 * 
 *
 * <h4> Query params </h4>
 *
 * <p>The query string of the URL contains all the parameters whose keys <em>are not</em>
 * part of the path param key set.   The state of the query parameters is read directly
 * from the URL <em>query string</em>.</p>
 *
 *
 * <h4> Parsing the URL </h4>
 * 
 * <p>We parse the URL using the following convention:</p>
 * 
 * <ul><li>All url parameters (other than the navigation state) are name/values pairs. We
 *     denote a name/value pair as paramKey/paramValue, and if paramValue is null,
 *     paramKey is simply used by itself.
 *     </li>
 * 
 *     <li>The parameters present in the query portion of URL are available for identification
 *     in the query string. The paramKey will precede the '=' separator, and, if a 
 *     paramValue is present, will follow the '=' separator.
 *     </li>
 * 
 *     <li>The parameters present in the path portion of the URL are available for 
 *     identification in the path. A parameters key and value, if present, are separated 
 *     by a '-' character within a url path segment.
 *     </li>
 * 
 *     <li>The keyword portion of the path, which holds the formatted navigation state,
 *     {@link com.midadex.navigation.ERec ERec} or {@link com.midadex.navigation.AggrERec
 *     AggrERec}, is skipped when parsing; only the path parameters after the path
 *     separator token are read.
 *     </li>
 * 
 *     <li>All parameter names and values are appropriately URL decoded.
 *     </li>
 * </ul>
 */
public class SeoUrlFormatter extends BasicUrlFormatter {

    /** The character used to separate sections of the URL path.   */
    public static final char PATH_SEPARATOR = '/';

    /** 
     * The token used to separate the "path keywords" in the "key-value" section of the 
     * URL path from the "path parameters".    If there are no "path parameters", the
     * separator is omitted.  
     * Defaults to "_".
     */
    public String getPathSeparatorToken() {
        return mPathSeparatorToken;
    }
    public void setPathSeparatorToken(String pPathSeparatorToken) {
        // An empty token would match every empty path segment during parsing, so only a non-empty
        // token is allowed.
        if ((null == pPathSeparatorToken) || (pPathSeparatorToken.length() <= 0)) throw new IllegalArgumentException("pPathSeparatorToken cannot be null or an empty string");
        mPathSeparatorToken = pPathSeparatorToken;
    }
    private String mPathSeparatorToken = "_";

    /** 
     * The character used to separate a URL parameter key from its value within
     * a URL path.   Defaults to '-'.
     */
    public char getPathKeyValueSeparator() {
        return mPathKeyValueSeparator;
    }
    public void setPathKeyValueSeparator(char pPathKeyValueSeparator) {
        mPathKeyValueSeparator = pPathKeyValueSeparator;
    }
    private char mPathKeyValueSeparator = '-';

    
    // --------------------------------------------------------------------------    
    // Methods and properties for configuring NavStateFormatter
    //

    /**
     * The {@link NavStateFormatter} used to format a {@link UrlState#getNavState navigation
     * state} as a string within the URL.   If the navigation state is defined in the
     * {@link UrlState} and the NavStateFormatter is null, an empty string will be inserted
     * into the URL.   If the navigation state is not defined in the UrlState, nothing
     * will be inserted into the URL.
     */
    public NavStateFormatter getNavStateFormatter() {
        return mNavStateFormatter;
    }
    public void setNavStateFormatter(NavStateFormatter pNavStateFormatter) {
        mNavStateFormatter = pNavStateFormatter;
    }
    private NavStateFormatter mNavStateFormatter = null;


    // --------------------------------------------------------------------------    
    // Methods and properties for configuring ERecFormatter
    //

    /**
     * The {@link ERecFormatter} used to format an {@link UrlState#getERec ERec}
     * as a string within the URL.   If the ERec is defined in the
     * {@link UrlState} and the ERecFormatter is null, an empty string will be inserted
     * into the URL.   If the ERec is not defined in the UrlState, nothing
     * will be inserted into the URL.
     */
    public ERecFormatter getERecFormatter() {
        return mERecFormatter;
    }
    public void setERecFormatter(ERecFormatter pERecFormatter) {
        mERecFormatter = pERecFormatter;
    }
    private ERecFormatter mERecFormatter = null;


    // --------------------------------------------------------------------------    
    // Methods and properties for configuring AggrERecFormatter
    //

    /**
     * The {@link AggrERecFormatter} used to format an {@link UrlState#getAggrERec AggrERec}
     * as a string within the URL.   If the AggrERec is defined in the
     * {@link UrlState} and the AggrERecFormatter is null, an empty string will be inserted
     * into the URL.   If the AggrERec is not defined in the UrlState, nothing
     * will be inserted into the URL.
     */
    public AggrERecFormatter getAggrERecFormatter() {
        return mAggrERecFormatter;
    }
    public void setAggrERecFormatter(AggrERecFormatter pAggrERecFormatter) {
        mAggrERecFormatter = pAggrERecFormatter;
    }
    private AggrERecFormatter mAggrERecFormatter = null;

    
    // --------------------------------------------------------------------------    
    // Methods and properties for identifying path key set
    // 

    /**
     * Set of {@link UrlParam} keys, represented as Strings, that are to be treated as
     * "path params" rather than "query params" when the {@link UrlState} is formatted 
     * into a URL.
     */
    public String[] getPathParamKeys() {
        return mPathParamKeys;
    }
    /**
     * Rebuilds the lookup set from scratch each time, so keys from an earlier call never linger;
     * passing null leaves no path params at all.
     */
    public void setPathParamKeys(String[] pPathParamKeys) {
        mPathParamKeys = pPathParamKeys;
        mPathParamKeySet.clear();
        if (null != mPathParamKeys) {
            for (int i = 0; (i < mPathParamKeys.length); ++i) {
                String paramKey = mPathParamKeys[i];
                mPathParamKeySet.add(paramKey);
            }
        }
    }
    private String[] mPathParamKeys;
    private final Set mPathParamKeySet = new HashSet();

    /**
     * Keys are matched exactly, including case, against the set built by setPathParamKeys.
     */
    private boolean isPathParam(String pKey) {
        return mPathParamKeySet.contains(pKey);
    }


    // --------------------------------------------------------------------------    
    // Methods and properties for specifying parameter encoders/decoders
    // 

    /**
     * The {@link UrlParamEncoder}'s used to encode and decode parameters.  Note that any
     * param whose key does not correspond to an encoder will be treated as unencoded
     * ('raw') string data, which may result in malformed URLS.
     */
    public UrlParamEncoder[] mUrlParamEncoders() {
        return mUrlParamEncoders;
    }
    /**
     * The map is keyed by each encoder's param key; when two encoders share a key, the later one
     * in the array wins.
     */
    public void setUrlParamEncoders(UrlParamEncoder[] pUrlParamEncoders) {
        mUrlParamEncoders = pUrlParamEncoders;
        mUrlParamEncoderMap.clear();
        if (null != mUrlParamEncoders) {
            for (int i = 0; (i < mUrlParamEncoders.length); ++i) {
                UrlParamEncoder paramEncoder = mUrlParamEncoders[i];
                // A null entry in the array would throw here, because getParamKey is called on
                // every element.
                mUrlParamEncoderMap.put(paramEncoder.getParamKey(), paramEncoder);
            }
        }
    }
    private UrlParamEncoder[] mUrlParamEncoders;
    private final Map mUrlParamEncoderMap = new HashMap();

    /**
     * Never returns null: unknown keys fall back to the shared raw-data encoder.
     */
    private UrlParamEncoder getUrlParamEncoder(String pKey) {
        UrlParamEncoder paramEncoder = (UrlParamEncoder) mUrlParamEncoderMap.get(pKey);
        if (null == paramEncoder) paramEncoder = DEFAULT_PARAM_ENCODER;
        return paramEncoder;
    }
    // Raw data default encoder
    private static final UrlParamEncoder DEFAULT_PARAM_ENCODER = new UrlParamEncoder();


    // --------------------------------------------------------------------------    
    // Optional navstate canonicalizer
    //

    /**
     * Optional component used to canonicalize navigation states before they are written 
     * to the URL.
     */
    public NavStateCanonicalizer getNavStateCanonicalizer() {
        return mNavStateCanonicalizer;
    }
    public void setNavStateCanonicalizer(NavStateCanonicalizer pNavStateCanonicalizer) {
        mNavStateCanonicalizer = pNavStateCanonicalizer;
    }
    private NavStateCanonicalizer mNavStateCanonicalizer = null;

    
    //--------------------------------------------------------------------------
    // Implementation of BasicUrlFormatter abstract methods.
    


    /** {@inheritDoc} */
    public UrlState parseRequest(HttpServletRequest pRequest) throws UrlFormatException {
        // Rebuilds the full request path, servlet path plus any path info, so that the separator
        // token can be found whichever part of the path it lands in.
        String servletPath = pRequest.getServletPath();
        // This should never really be null since there is always some path
        // to map to a servlet, but just in case we put in an assert so we will
        // catch this situation during development.
        assert null != servletPath : "HttpServletRequest servletPath should not be null";
        
        if (null != pRequest.getPathInfo()) {
            // The container has already decoded the servlet path and path info, so the raw
            // request URI (minus the context path) is used and decoded only once while parsing.
            String requestUri = pRequest.getRequestURI();
            servletPath = requestUri.substring(pRequest.getContextPath().length());
        }
        
        return this.parseRequest(pRequest.getQueryString(), servletPath, pRequest.getCharacterEncoding());
    }


    /** {@inheritDoc} */
    public UrlState parseRequest(String pQueryString, String pPathInfo, String pCharacterEncoding) throws UrlFormatException {        

        // The query string is parsed before the path, so a key present in both places ends up with
        // the path value, assuming setParam overwrites.
        UrlState urlState = new UrlState(this, pCharacterEncoding);
        parseQueryString(urlState, pQueryString);
        parsePathInfo(urlState, pPathInfo);
        return urlState;
    }




    //--------------------------------------------------------------------------
    // Implementation of BaseUrlFormatter abstract methods
    // 


    /** {@inheritDoc} */
    public String formatUrl(UrlState pUrlState) throws UrlFormatException {

        // Canonicalize the navstate if configured to do so
        if (null != mNavStateCanonicalizer) {
            // Canonicalization changes the param in place, before any part of the URL is built, so
            // every section sees the canonical state.
            UrlParam urlParam = pUrlState.getUrlParam(getNavStateParamKey());
            if (urlParam instanceof NavStateUrlParam) {
                NavStateUrlParam navStateParam = (NavStateUrlParam) urlParam;
                mNavStateCanonicalizer.canonicalize(navStateParam);
            }
        }

        // Query params and path params are split by the isPathParam flag on each param, so every
        // param lands in exactly one section.
        String pathStrings  = formatPathKeywords(pUrlState);
        String pathParams   = formatPathParams(pUrlState);
        String queryString  = formatQueryString(pUrlState);

        // We can skip pathSeparatorToken when pathParams.length() == 0
        
        int length = 0;
        length += pathStrings.length();
        length += pathParams.length();
        length += queryString.length();
        // The capacity counts the path separator, the token and the '?' together, but only as a
        // sizing hint; overshooting when a section is empty is harmless.
        length += mPathSeparatorToken.length();
        length += 1;
        
        StringBuffer buffer = new StringBuffer(length);
        // An empty keyword section with path params present still yields a URL starting with '/',
        // e.g. "/_/catId-12".
        if (pathStrings.length() > 0) buffer.append(pathStrings);
        // The separator token is written only when path params exist, so a URL with no path params
        // never contains "/_".
        if (pathParams.length() > 0) {
            buffer.append(PATH_SEPARATOR).append(mPathSeparatorToken).append(pathParams);
        }
        // No '?' is added for an empty query string, so "/grocery" stays without a trailing '?'.
        if (queryString.length() > 0) buffer.append('?').append(queryString);
        
        return buffer.toString();    
    }


    /** {@inheritDoc} */
    public UrlParam createUrlParam(UrlState pUrlState, String pKey, String pValue) {
        // Path-or-query placement and the encoder are fixed when the param is created; later
        // changes to the key set or encoders do not affect params that already exist.
        SeoBaseUrlParam urlParam = new SeoBaseUrlParam(pUrlState, pKey, pValue);
        urlParam.setIsPathParam(isPathParam(pKey));
        urlParam.setUrlParamEncoder(getUrlParamEncoder(pKey));
        return urlParam;
    }


    /** {@inheritDoc} */
    public ERecUrlParam createERecUrlParam(UrlState pUrlState, ERec pERec) {
        String key = getERecParamKey();
        SeoERecUrlParam urlParam = new SeoERecUrlParam(pUrlState, key, pERec);
        urlParam.setIsPathParam(isPathParam(key));
        urlParam.setUrlParamEncoder(this.getUrlParamEncoder(key));
        return urlParam;
    }


    /** {@inheritDoc} */
    public AggrERecUrlParam createAggrERecUrlParam(UrlState pUrlState, AggrERec pAggrERec) {
        String key = getAggrERecParamKey();
        SeoAggrERecUrlParam urlParam = new SeoAggrERecUrlParam(pUrlState, key, pAggrERec);
        urlParam.setIsPathParam(isPathParam(key));
        urlParam.setUrlParamEncoder(this.getUrlParamEncoder(key));
        return urlParam;
    }


    /** {@inheritDoc} */
    public NavStateUrlParam createNavStateUrlParam(UrlState pUrlState) {
        String key = getNavStateParamKey();
        SeoNavStateUrlParam urlParam = new SeoNavStateUrlParam(pUrlState, key);
        urlParam.setIsPathParam(isPathParam(key));
        urlParam.setUrlParamEncoder(this.getUrlParamEncoder(key));
        return urlParam;
    }


    //------------------------------------------------------------------------------
    // Protected helper methods for implementing abstract methods 
    // 


    /**
     * The "path key" is the initial section of the path, containing path keywords.
     * Depending on whether the given UrlState defines an ERec, AggrERec or 
     * navigation state, it will be formatted using the appropraite keyword formatters as 
     * set in this class.     
     */
    protected String formatPathKeywords(UrlState pUrlState) throws UrlFormatException {
        // The first defined value wins in this order: nav state, then ERec, then AggrERec. A
        // defined value with no formatter gives "", which still stops the search.
        String result;

        result = formatNavState(pUrlState);
        if (null != result) return result;

        result = formatERec(pUrlState);
        if (null != result) return result;

        result = formatAggrERec(pUrlState);
        if (null != result) return result;

        return "";
    }


    /** 
     * Formats the {@link UrlState#getNavState navigation state} using the 
     * {@link NavStateFormatter} if navigation state is defined and NavStateFormatter is set
     */
    protected String formatNavState(UrlState pUrlState) throws UrlFormatException {
        DimLocationList navState = pUrlState.getNavState();
        // Null means the value is absent, so the caller moves on; "" means present but
        // unformatted, and it ends the search.
        if (null == navState) return null;
        if (null == mNavStateFormatter) return "";
        return mNavStateFormatter.formatNavState(pUrlState, navState);
    }


    /** 
     * Formats the {@link UrlState#getERec ERec}  using the 
     * {@link ERecFormatter} if ERec is defined and ERecFormatter is set
     */
    protected String formatERec(UrlState pUrlState) throws UrlFormatException {
        ERec erec = pUrlState.getERec();
        if (null == erec) return null;
        if (null == mERecFormatter) return "";
        return mERecFormatter.formatERec(pUrlState, erec);
    }


    /** 
     * Formats {@link UrlState#getAggrERec AggrERec}  using the 
     * {@link AggrERecFormatter} if AggrERec is defined and AggrERecFormatter is set
     */
    protected String formatAggrERec(UrlState pUrlState) throws UrlFormatException {
        AggrERec aggrERec = pUrlState.getAggrERec();
        if (null == aggrERec) return null;
        if (null == mAggrERecFormatter) return "";
        return mAggrERecFormatter.formatAggrERec(pUrlState, aggrERec);
    }   


    /**
     * Returns a URL-encoded and URL-safe representation of all the "path" 
     * parameters in pUrlState, separated by {@link #PATH_SEPARATOR}'s.   
     */
    protected String formatPathParams(UrlState pUrlState) throws UrlFormatException {
        // Each path param is written as "/key" or "/key-value", e.g. "/catId-12345", using the
        // configured key/value separator.
        StringBuffer buffer = new StringBuffer();
        Collection parameters = pUrlState.getParameters();
        if (parameters.size() > 0) {
            for (Iterator j = parameters.iterator(); j.hasNext();) {
                UrlParam urlParam = (UrlParam) j.next();
                // Every param in the UrlState is cast to SeoUrlParam; a param made by any other
                // factory throws ClassCastException.
                SeoUrlParam seoUrlParam = (SeoUrlParam) urlParam;
                if (seoUrlParam.getIsPathParam()) {
                    buffer.append(PATH_SEPARATOR);
                    buffer.append(urlParam.getEncodedKey());                    
                    String value = urlParam.getEncodedValue();
                    if (null != value) buffer.append(mPathKeyValueSeparator).append(value);
                }
            }
        }
        return buffer.toString();    
    }


    /**
     * Returns a URL-encoded and URL-safe representation of all the "query" 
     * parameters in pUrlState, separated by ampersands ('&').   
     */
    protected String formatQueryString(UrlState pUrlState) throws UrlFormatException {
        StringBuffer buffer = new StringBuffer();
        Collection parameters = pUrlState.getParameters();
        if (parameters.size() > 0) {
            // The first query param is written with no leading '&', e.g. "a=1&b".
            boolean needsAmpersand = false;
            for (Iterator j = parameters.iterator(); j.hasNext();) {
                UrlParam urlParam = (UrlParam) j.next();
                SeoUrlParam seoUrlParam = (SeoUrlParam) urlParam;
                if (!seoUrlParam.getIsPathParam()) {
                    if (needsAmpersand) buffer.append('&');
                    else needsAmpersand = true;
                    buffer.append(urlParam.getEncodedKey());                    
                    String value = urlParam.getEncodedValue();
                    if (null != value) {
                        buffer.append('=').append(value);
                    }
                }
            }
        }
        return buffer.toString();    
    }


    /**
     * Takes the given string that represents the 'path info' and populates
     * the parameters and the navigation state appropriately.  
     */
    protected void parsePathInfo(UrlState pUrlState, String pPathInfo) throws UrlFormatException {

        try {
            if (null == pPathInfo) return;

            // A leading '/' gives an empty first element, e.g. "/x/_/a-1" splits into "", "x",
            // "_", "a-1".
            String[] pathElements = pPathInfo.split(""+PATH_SEPARATOR);
            int i = 0;
            
            // If the parameters were preceeded by the special path parameter
            // separator delimiting token, then search for it and start parsing after it.
            // Otherwise there were no path parameters to scan.
            
            while (i < pathElements.length) {
                String pathElement = pathElements[i];
                if (!"".equals(pathElement)) {
                    if (mPathSeparatorToken.equals(pathElement)) {
                        i++;
                        break;
                    }
                }
                i++;
            }
            
            // Parse all the remaining path elements
            
            String encoding = pUrlState.getEncoding();
            
            for (; i < pathElements.length; ++i) {
                String pathElement = pathElements[i];
                
                // Only the first separator splits the segment, so the value may itself contain the
                // separator: "a-b-c" gives key "a" and value "b-c".
                int cutpoint = pathElement.indexOf(mPathKeyValueSeparator);
    
                // If there is no separator, or it is the first character, the whole segment is
                // kept as the key with a null value, and that key is not URL-decoded.
                String key = pathElement;
                String value = null;
                
                if (cutpoint > 0) {
                    key = URLDecoder.decode(pathElement.substring(0, cutpoint), encoding);
                    UrlParamEncoder paramEncoder = getUrlParamEncoder(key);
                    value = paramEncoder.decodeValue(pUrlState, pathElement.substring(cutpoint+1));
                }
                // An empty segment, such as one from a doubled '/', sets a param with an empty key
                // and a null value.
                pUrlState.setParam(key, value);
            }
        }
        catch (UnsupportedEncodingException e) {
            throw new UrlFormatException(e);
        }
    }


    /**
     * Parses the given query string and populates all parameters given therein.
     */
    protected void parseQueryString(UrlState pUrlState, String pQueryString) throws UrlFormatException  {

        try {    
            if (null == pQueryString) return;
            // An empty query string is skipped early, so it adds no param with an empty key.
            if ("".equals(pQueryString)) return;
    
            String encoding = pUrlState.getEncoding();
    
            String[] fields = pQueryString.split("&");
    
            for (int i = 0; (i < fields.length); ++i) {          
                // A field like "a=" splits to ["a"], because split drops trailing empty strings,
                // so its value is null and not "".
                String[] pairs = fields[i].split("=");
    
                if (pairs.length > 2){
                    throw new UrlFormatException("Request query string is improperly encoded: parameter field contains multiple '=' signs: " + fields[i]);
                }
    
                // Only the key is URL-decoded here; decoding the value is left to that key's
                // encoder.
                String key = URLDecoder.decode(pairs[0], encoding);                
    
                String value = null;
                if (pairs.length == 2) {
                    UrlParamEncoder paramEncoder = getUrlParamEncoder(key);
                    value = paramEncoder.decodeValue(pUrlState, pairs[1]);
                }
    
                pUrlState.setParam(key, value);
            }
        }
        catch (UnsupportedEncodingException e) {
            throw new UrlFormatException(e);
        }
    }

}
