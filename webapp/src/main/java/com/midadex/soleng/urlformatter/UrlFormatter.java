package com.midadex.soleng.urlformatter;

import com.midadex.navigation.AggrERec;
import com.midadex.navigation.ERec;

import javax.servlet.http.HttpServletRequest;

/**
 * Interface that describes an object that is used for parsing and formatting state objects and other BL data to and
 * from URLs.
 */
public interface UrlFormatter {

    /**
     * parses the parameters from a request object
     *
     * @param pRequest the request
     * @return the set of parameters
     * @throws UrlFormatException thrown if any error occurs
     */
    public UrlState parseRequest(HttpServletRequest pRequest) throws UrlFormatException;

    /**
     * parses the parameters from a request object
     *
     * @param pQueryString the query string of the request.
     * @param pPathInfo the request path after the context path, parsed by formatters that read
     *        parameters from the path; may be null.
     * @param pCharacterEncoding the character encoding used to decode parameters; if null, the
     *        formatter's default encoding is used.
     * @return the set of parameters
     * @throws UrlFormatException thrown if any error occurs
     */
    public UrlState parseRequest(String pQueryString, String pPathInfo, String pCharacterEncoding)
        throws UrlFormatException;

    /**
     * formats the passed set of parameters into a URL String
     *
     * @param pUrlState the parameter set to format
     * @return The formatted URL String
     * @throws UrlFormatException thrown if any error occurs
     */
    public String formatUrl(UrlState pUrlState) throws UrlFormatException;

    /**
     * returns the canonical URL that refers to pUrlState.
     *
     * @param pUrlState UrlState
     * @return Returns the canonical URL that refers to the passed UrlState.
     * @throws UrlFormatException thrown if any error occurs
     */
    public String formatCanonicalUrl(UrlState pUrlState) throws UrlFormatException;

    /**
     * Return the default encoding for use in encoding parameters for URL's. Used if no preferred encoding is passed
     * when creating UrlState objects.
     *
     * @return Returns the defaultEncoding.
     */
    public String getDefaultEncoding();

    /**
     * Creates a new UrlParam with the specified key and value.
     *
     * @param pUrlState the UrlState instance whose formatter this object is set to use in building the new parameter
     * @param pKey      the key for this UrlParam
     * @param pValue    the value for this UrlParam
     * @return the new UrlParam
     */
    public UrlParam createUrlParam(UrlState pUrlState, String pKey, String pValue);

    /**
     * Creates a new ERecUrlParam with the specified ERec.
     *
     * @param pUrlState the UrlState instance whose formatter this object is set to use in building the new parameter
     * @param pERec     the ERec to encapsulate in the new parameter
     * @return the new ERecUrlParam
     */
    public ERecUrlParam createERecUrlParam(UrlState pUrlState, ERec pERec);

    /**
     * Creates a new AggrERecUrlParam with the specified AggrERec
     *
     * @param pUrlState  the UrlState instance whose formatter this object is set to use in building the new parameter
     * @param pAggrERec the AggrERec to encapsulate in the new parameter
     * @return the new AggrERecUrlParam
     */
    public AggrERecUrlParam createAggrERecUrlParam(UrlState pUrlState, AggrERec pAggrERec);

    /**
     * Creates a new, empty NavStateUrlParam
     *
     * @param pUrlState the UrlState instance whose formatter this object is set to use in building the new parameter
     * @return Returns the new NavStateUrlParam
     */
    public NavStateUrlParam createNavStateUrlParam(UrlState pUrlState);

    /**
     * Returns the key used by this UrlFormatter for the navigation state parameter
     *
     * @return the navigation state parameter key
     */
    public String getNavStateParamKey();

    /**
     * Returns the key used by this UrlFormatter for the ERec parameter
     *
     * @return the ERec parameter key
     */
    public String getERecParamKey();

    /**
     * Returns the key used by this UrlFormatter for the AggrERec parameter
     *
     * @return the AggrERec parameter key
     */
    public String getAggrERecParamKey();
}
