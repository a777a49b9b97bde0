package com.midadex.soleng.urlformatter.support;

import com.midadex.soleng.urlformatter.UrlFormatException;
import com.midadex.soleng.urlformatter.UrlParam;
import com.midadex.soleng.urlformatter.UrlState;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Provides a default implementation of the UrlParam interface. This class wraps
 * the key and value of a simple query string parameter.
 */
public class UrlParamImpl implements UrlParam {

  private final UrlState mUrlState;
  private final String mKey;
  private final String mValue;

  /**
   * Creates a UrlParam object.
   *
   * @param pUrlState
   *          Web application's URL state.
   * @param pKey
   *          Parameter's key, or name, in the query string.
   * @param pValue
   *          Query string parameter value.
   */
  public UrlParamImpl(UrlState pUrlState, String pKey, String pValue) {
    // Key and URL state are required, while a null value is allowed and passed through.
    if (null == pUrlState) {
      throw new IllegalArgumentException("pUrlState cannot be null");
    }
    if (null == pKey) {
      throw new IllegalArgumentException("pKey cannot be null");
    }
    mUrlState = pUrlState;
    mKey = pKey;
    mValue = pValue;
  }

  /**
   * Creates a UrlParam object.
   *
   * @param pUrlState
   *          Web application's URL state.
   * @param pKey
   *          Parameter's key, or name, in the query string.
   * @param pValue
   *          Query string parameter value.
   * @param pDecode
   *          If true, the key and value are URL decoded; if false, the
   *          key and value are used as is.
   * @throws UrlFormatException
   *           if a problem occurs
   */
  public UrlParamImpl(UrlState pUrlState, String pKey, String pValue,
                      boolean pDecode) throws UrlFormatException {
    if (null == pUrlState) {
      throw new IllegalArgumentException("pUrlState cannot be null");
    }
    if (null == pKey) {
      throw new IllegalArgumentException("pKey cannot be null");
    }
    mUrlState = pUrlState;
    if (pDecode) {
      try {
        // Decoding reads the state's encoding, so it must match the encoding used by getEncodedKey
        // and getEncodedValue.
        String encoding = mUrlState.getEncoding();
        mKey = URLDecoder.decode(pKey, encoding);
        // A null value stays null instead of being passed to URLDecoder.
        mValue = (null == pValue) ? null : URLDecoder.decode(pValue, encoding);
      } catch (UnsupportedEncodingException e) {
        throw new UrlFormatException(e);
      }
    } else {
      mKey = pKey;
      mValue = pValue;
    }
  }

  /**
   * Description copied from the UrlParam interface. 
   */
  public UrlState getUrlState() {
    return mUrlState;
  }

  /**
   * Description copied from the UrlParam interface. 
   */
  public String getKey() {
    return mKey;
  }

  /**
   * Description copied from the UrlParam interface. 
   */
  public String getValue() {
    return mValue;
  }

  /**
   * Description copied from the UrlParam interface. 
   */
  public String getEncodedKey() throws UrlFormatException {
    try {
      // The key is never null because both constructors reject a null key.
      return URLEncoder.encode(mKey, mUrlState.getEncoding());
    } catch (UnsupportedEncodingException e) {
      throw new UrlFormatException(e);
    }
  }

  /**
   * Description copied from the UrlParam interface. 
   */
  public String getEncodedValue() throws UrlFormatException {
    try {
      // A null value gives a null encoded value, not an encoded empty string.
      return (null == mValue)
          ? null
          : URLEncoder.encode(mValue, mUrlState.getEncoding());
    } catch (UnsupportedEncodingException e) {
      throw new UrlFormatException(e);
    }
  }

  /**
   * Description copied from the UrlParam interface. 
   */
  public Object clone() {
    // The clone keeps the already decoded key and value and uses the plain constructor, so nothing
    // is decoded twice.
    return new UrlParamImpl(mUrlState, mKey, mValue);
  }

}
