package com.midadex.soleng.urlformatter;

/**
 * A single URL parameter of a {@link UrlState}: a key and a value, in plain and in URL-encoded
 * form.
 */
public interface UrlParam {

    /**
     * @return the UrlState this parameter belongs to
     */
    public UrlState getUrlState();

    /**
     * @return the parameter's key (its name in the URL)
     */
    public String getKey();

    /**
     * @return the parameter's value, or null if it has none
     */
    public String getValue();

    /**
     * @return the key, encoded for use in a URL
     * @throws UrlFormatException if the key cannot be encoded
     */
    public String getEncodedKey() throws UrlFormatException;

    /**
     * @return the value, encoded for use in a URL, or null if it has none
     * @throws UrlFormatException if the value cannot be encoded
     */
    public String getEncodedValue() throws UrlFormatException;

    /**
     * @return a copy of this parameter
     */
    public Object clone();
}
